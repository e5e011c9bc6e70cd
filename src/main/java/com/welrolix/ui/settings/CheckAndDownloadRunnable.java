/*
 * Worker-thread body of PackageUpdater's update: it reads the version XML from the host stored in
 * preferences, compares versionCode and downloads a newer APK. It talks to the main thread only
 * through UpdateHandler message codes: 1 progress, 2 verified file ready, 3 no newer version, 4
 * open the progress dialog, 5 failure. Progress, apkPath and the cancelled flag are fields on
 * PackageUpdater that both threads share.
 */
package com.welrolix.ui.settings;

import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

final class CheckAndDownloadRunnable
	implements Runnable {
	
	final PackageUpdater updater;

	CheckAndDownloadRunnable(PackageUpdater updater) {
		this.updater = updater;
	}
	
	public final void run() {
		
			try {
				boolean checked = updater.checkLatestVersion("http://" + PreferenceManager.getDefaultSharedPreferences(updater.setting)
						.getString("package_update_server", "update.example") + "/ime/AllInOne/APK/"
				                 +"latestVersion.xml");
				int currentVersionCode = updater.packageInfo.versionCode;
				
				// Message 4 is queued before any message 1, so the handler has built progressBar
				// before the first progress update.
				if (checked && updater.latestVersionCode > currentVersionCode) {
					updater.handler.sendEmptyMessage(4);			
					URL url = new URL(updater.downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// apkPath is published on the updater so the cancel listener and the handler
					// can find the same file.
					updater.apkPath = new File(updater.setting.getFilesDir(), "temp-sd.apk").getPath();
					File apkFile = new File(updater.apkPath);
					// Any file left over from an earlier run is removed first.
					if (apkFile.exists()) {
						apkFile.delete();
					}
					FileOutputStream fos = new FileOutputStream(apkFile);
					apkFile.setReadable(true, false); // for the package installer
					byte[] buf = new byte[1024];
					int count = 0;
					int percent = 0;
					do {
						int numRead = is.read(buf);
						count += numRead;
						// For example, 512000 of 1024000 bytes gives 50; the value is stored in
						// progress before message 1 is sent.
						percent = (int) (((float) count / length) * 100);
						updater.progress = percent;
						updater.handler.sendEmptyMessage(1);
						// read returns -1 at end of stream; the file is then checked with
						// isSameApp and message 2 or 5 is sent.
						if (numRead <= 0) {
							fos.close();
							updater.handler.sendEmptyMessage(PackageUpdater.isSameApp(updater.setting, apkFile) ? 2 : 5);
							break;
						}
						fos.write(buf, 0, numRead);
					} while (!updater.cancelled);
					fos.close();
					is.close();
				}
				else {
					// Code 3 means the check worked but found no newer version; 5 means the check
					// itself failed.
					updater.handler.sendEmptyMessage(checked ? 3 : 5);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				updater.handler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
				updater.handler.sendEmptyMessage(5);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				updater.handler.sendEmptyMessage(5);
			}
	}

}
