/*
 * Checks a server for a newer app version and guides the user through downloading and installing
 * it. onCreate starts a version check task against the configured host. fetchVersionInfo reads the
 * version code and download link from the server's XML, and the dialog helpers then offer the
 * update, show download progress and offer installation. One dialog field holds the dialog on
 * screen: each helper dismisses it before showing the next one, and onDestroy dismisses both
 * dialogs and cancels the check task.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.Gravity;
import android.widget.TextView;

import com.SyneTec.android.ZenneRa.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OnlineUpdate extends Activity {

	ProgressDialog progressDialog;
	AlertDialog dialog;
	/**
	 * Character 0 is '1' while the activity is resumed and '0' while it is paused.
	 */
	StringBuilder resumedFlag = new StringBuilder();
	String downloadUrl;
	int oldVersionCode;
	int versionCode;
	VersionCheckTask updateCheckTask = new VersionCheckTask(this);
	ApkDownloadTask downloadTask = new ApkDownloadTask(this);
	Handler handler = new Handler();
	Runnable closeRunnable = new CloseUpdateRunnable(this);

	void closeAndFinish() {
		if (dialog != null) {
			dialog.dismiss();
		}
		finish();
	}

	void showMessageDialog(int messageResId) {
		if (dialog != null) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView view = new TextView(this);
		view.setText(messageResId);
		view.setGravity(Gravity.CENTER);
		builder.setView(view);
		builder.setOnCancelListener(new CancelUpdateListener(this));
		dialog = builder.create();
		dialog.show();
	}

	void showNotification(Intent intent, int textResId) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, getResources().getText(textResId),
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if (intent != null) {
			notification.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		}
		// Uses the fixed id 0, so each new notification replaces the previous one, and auto-cancel
		// removes it once tapped.
		notificationManager.notify(0, notification);
	}

	void showInstallDialog(File apkFile) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.update_dialog_title));
		builder.setMessage(R.string.download_finished);
		builder.setOnCancelListener(new ExitUpdateCancelListener(this));
		builder.setPositiveButton(R.string.button_yes, new InstallClickListener(this, apkFile));
		builder.setNegativeButton(R.string.button_no, new CloseUpdateClickListener(this));
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = builder.create();
		dialog.show();
	}

	int getVersionDifference() {
		// Example: a server version code of 12 against a stored 10 gives 2.
		return versionCode - oldVersionCode;
	}

	void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.update_dialog_title));
		builder.setMessage(R.string.update_tooltips);
		builder.setOnCancelListener(new CancelUpdateListener(this));
		builder.setPositiveButton(R.string.button_yes, new DownloadClickListener(this));
		builder.setNegativeButton(R.string.button_no, new ExitUpdateClickListener(this));
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = builder.create();
		dialog.show();
	}

	void createProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getText(R.string.downloading_message));
		progressDialog.setOnCancelListener(new CancelTaskCancelListener(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates character 0 so that setCharAt in onResume and onPause does not throw on an empty
		// builder.
		resumedFlag.append('1');
		updateCheckTask.execute(new String[]{"http://" + PreferenceManager.getDefaultSharedPreferences(this).getString("online_update_server", "192.168.1.210") + "/version.xml"});
	}


	@Override
	protected void onResume() {
		resumedFlag.setCharAt(0, '1');
		super.onResume();
	}


	@Override
	protected void onPause() {
		resumedFlag.setCharAt(0, '0');
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		updateCheckTask.cancel(true);
		if (dialog != null) {
			dialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}


	final boolean fetchVersionInfo(final String url) throws XmlPullParserException {

		// With no active or available network, the method returns false before any connection is
		// opened.
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return false;
		}

		try {
			final URL u = new URL(url);
			final HttpURLConnection connection = (HttpURLConnection) u.openConnection();
			// Five-second connect timeout; no read timeout is set here.
			connection.setConnectTimeout(5 * 1000);
			final InputStream inStream = connection.getInputStream();

			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName;
				switch (eventType) {
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						// versioncode and url are picked up at any depth, and a later tag with the
						// same name overwrites an earlier one.
						if ("versioncode".equals(tagName)) {
							versionCode = Integer.parseInt(parser.nextText());
						} else if ("url".equals(tagName)) {
							downloadUrl = parser.nextText();
						}

						break;
				}
				eventType = parser.next();
			}

			inStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();  
		} catch (IOException e) {
			// Read failures return false, while parser errors propagate to the caller.
			e.printStackTrace();
			return false;
		}


		return true;
	}
	
}
