/*
 * Holds the state of the settings-screen update flow and does its prompt and version-file steps.
 * showUpgradeDialog leads to StartDownloadClickListener, which runs CheckAndDownloadRunnable on
 * downloadThread; that worker calls checkLatestVersion, downloads the file and posts codes to
 * UpdateHandler on the main thread. The package fields are shared by both threads: the worker
 * fills latestVersionCode, downloadUrl, progress and apkPath, while listeners set cancelled and
 * replace downloadThread. isSameApp decides whether a downloaded archive is offered for install.
 */
package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Xml;
import android.widget.ProgressBar;

import com.SyneTec.android.ZenneRa.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PackageUpdater {
	
	private static String TAG = "PackageUpdater";
	
	OnlineUpdateSetting setting;
	int progress;
	/**
	 * Reset to false at each start, set true by the cancel button, and polled by the download
	 * loop.
	 */
	boolean cancelled = false;
	Handler handler;
	Runnable checkTask;
	Thread downloadThread;
	PackageInfo packageInfo;
	int latestVersionCode;
	String downloadUrl;
	ProgressBar progressBar;
	AlertDialog dialog;
	/**
	 * Stays null until a download begins; read by UpdateHandler and by the cancel listener to find
	 * the file.
	 */
	String apkPath;
	
	public PackageUpdater(OnlineUpdateSetting onlineUpdateSetting) {
		// A Handler made with no Looper argument binds to the constructing thread, so this must be
		// built on the main thread for UI messages.
		handler = new UpdateHandler(this);
		checkTask = new CheckAndDownloadRunnable(this);
		this.setting = onlineUpdateSetting;
		try {
			// If the lookup fails, packageInfo stays null.
			this.packageInfo = this.setting.getPackageManager().getPackageInfo(this.setting.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public final void dismissDialog() {
		// Exceptions from dismiss are swallowed, so a dialog whose window is already gone does not
		// crash this call.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			}
			catch(Exception e) {
			}
		}
	}
	
	public final void showUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(setting);
        builder.setTitle(R.string.upgrade);
        builder.setMessage(R.string.check_available);
        builder.setPositiveButton(R.string.upgrade,
        		new StartDownloadClickListener(this));
        builder.setNegativeButton(R.string.not_now, 
        		new CancelUpdateClickListener(this));
        builder.show();
	}
	
	/**
	 * Returns false with no active network or on an I/O error, and true after the XML has been
	 * read; XmlPullParserException reaches the caller. For example, <versioncode>42</versioncode>
	 * sets latestVersionCode to 42 and the text of <url> becomes downloadUrl.
	 */
	final boolean checkLatestVersion(String url) throws XmlPullParserException {
        ConnectivityManager connectionManager = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectionManager.getActiveNetworkInfo();
        
        boolean ret = false;
        // Without an active, available network no connection is tried and false is returned.
        if ((activeNetworkInfo != null) && activeNetworkInfo.isAvailable()) {
        	try {
        		URL connUrl = new URL(url);
        		HttpURLConnection connection = (HttpURLConnection) connUrl.openConnection();
        		connection.setConnectTimeout(5000);
        		InputStream is = connection.getInputStream();
        		XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "utf-8");
		        int event = parser.getEventType();  
		        while(event != XmlPullParser.END_DOCUMENT) {
		        	 switch(event) {
		        	 case XmlPullParser.START_TAG:
		        		 if ("versioncode".equals(parser.getName())) {
		        			 latestVersionCode = Integer.parseInt(parser.nextText());
		        		 }
		        		 else if ("url".equals(parser.getName())) {
		        			 downloadUrl = parser.nextText();
		        		 }
		        		 break;
		        	default:
		        		break;
		        	 }
		        	 // Every event is walked; only start tags named versioncode or url are used,
		        	 // and a later tag of the same name overwrites the earlier value.
		        	 event = parser.next();
		          }
		        is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
        	ret = true;
        }
		
		return ret;
	}

	// A downloaded package is offered for install only if it is this app, signed with the same certificate
	public static boolean isSameApp(Context context, File apkFile) {
		PackageManager packageManager = context.getPackageManager();
		// This is null when the file cannot be parsed as a package, which the download != null
		// test rejects.
		PackageInfo download = packageManager.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		try {
			PackageInfo installed = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Signature arrays must match element by element and in order; an installed package
			// with no signatures is rejected.
			return download != null && installed.packageName.equals(download.packageName)
					&& installed.signatures != null && installed.signatures.length > 0
					&& Arrays.equals(installed.signatures, download.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
