package com.welrolix.ui.settings;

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
				updater.checkLatestVersion("http://update.example/ime/AllInOne/APK/"
				                 +"latestVersion.xml");
				int currentVersionCode = updater.packageInfo.versionCode;
				
				if (updater.latestVersionCode > currentVersionCode) {
					updater.handler.sendEmptyMessage(4);			
					URL url = new URL(updater.downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					updater.apkPath = "/sdcard/temp-sd.apk";
					File apkFile = new File(updater.apkPath);
					if (apkFile.exists()) {
						apkFile.delete();
					}
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int count = 0;
					int percent = 0;
					do {
						int numRead = is.read(buf);
						count += numRead;
						percent = (int) (((float) count / length) * 100);
						updater.progress = percent;
						updater.handler.sendEmptyMessage(1);
						if (numRead <= 0) {
							updater.handler.sendEmptyMessage(2);
							break;
						}
						fos.write(buf, 0, numRead);
					} while (!updater.cancelled);
					fos.close();
					is.close();
				}
				else {
					updater.handler.sendEmptyMessage(3);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
	}

}
