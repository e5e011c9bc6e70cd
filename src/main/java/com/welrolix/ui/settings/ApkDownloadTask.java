/*
 * Downloads an APK from the first URL given to execute, saves it in the app's files directory and
 * reports the outcome to the OnlineUpdate screen. onPreExecute shows that screen's progress
 * dialog, doInBackground streams the file on a worker thread, and onPostExecute or onCancelled
 * closes the dialog on the main thread. When the first character of resumedFlag is '1' the result
 * is shown in dialogs; otherwise a notification is posted and the screen finishes. A null result
 * stands for any failure: an I/O error, a cancel, a size mismatch or a rejected package.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.SyneTec.android.ZenneRa.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloadTask
	extends AsyncTask {

	final OnlineUpdate updater;
	
	ApkDownloadTask(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}

	/**
	 * The raw Object array is cast because the task has no type parameters, so callers must pass a
	 * String array; only its first URL is used.
	 */
	protected final Object doInBackground(Object[] urls) {
		return downloadFile((String[]) urls);
	}
	
	protected final void onPostExecute(Object apkFileObject) {
		File apkFile = (File) apkFileObject;
		updater.progressDialog.dismiss();
		// Null comes from downloadFile on an I/O error, a size mismatch or a failed isSameApp
		// check.
		if (null == apkFile) {
			if ('1' == updater.resumedFlag.charAt(0)) {
				updater.showMessageDialog(R.string.update_failed);				
				// Closing waits 2000 ms so the failure message stays readable before closeRunnable
				// runs.
				updater.handler.postDelayed(updater.closeRunnable, 2000);
			}
			else {
				updater.showNotification(null, R.string.update_failed_title);
				updater.finish();
			}
		}
		else {
			if ('1' == updater.resumedFlag.charAt(0)) {
				updater.showInstallDialog(apkFile);
			}
			else {
				// The archive MIME type makes the notification open the package installer on the
				// saved file.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				updater.showNotification(intent, R.string.download_finished_notification);
				updater.finish();
			}
		}
	}
	
	protected final void onProgressUpdate(Object[] units) {
		Integer[] intUnits = (Integer[]) units;
		if (!isCancelled()) {
			updater.progressDialog.incrementProgressBy(intUnits[0]);
		}
	}
	
	protected final void onPreExecute() {
		updater.createProgressDialog();
		updater.progressDialog.show();
	}
		
    private File downloadFile(String... urls) {
    	File apkFile = null;
    	URL apkUrl;
		try {
	    	apkUrl = new URL(urls[0]);
	    	HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
	        conn.setConnectTimeout(5000);    
	    	// This is -1 when the server sends no length, and then the size check below is
	    	// skipped.
	    	int apkLength = conn.getContentLength();
	    	InputStream inputStream = conn.getInputStream();
	        BufferedInputStream inBuff = null;
	        FileOutputStream fos = null;
			apkFile = new File(updater.getFilesDir(), "keyboard.apk");
			fos = new FileOutputStream(apkFile);
			// The file sits in private app storage, so it is made readable to all so that an
			// outside installer can open it.
			apkFile.setReadable(true, false); // for the package installer
			inBuff = new BufferedInputStream(inputStream);
			byte[] buffer = new byte[1024];
			int len = 0;
			int total = 0;
			while ((len = inBuff.read(buffer)) != -1) {
				// Cancellation is checked once per chunk of up to 1024 bytes; the partial file is
				// closed, deleted and null returned.
				if (isCancelled()) {
					fos.close();
					inBuff.close();
					inputStream.close();
					apkFile.delete();
					return null;
				}
				total += len;
				fos.write(buffer, 0, len);
			}
			fos.close();
			inBuff.close();
    		inputStream.close();
	    	// For example, with a Content-Length of 2000000 and 1999000 bytes read, the file is
	    	// deleted and null returned; a package that fails isSameApp is dropped the same way.
	    	if ((apkLength != -1 && total != apkLength) || !PackageUpdater.isSameApp(updater, apkFile)) {
	    		apkFile.delete();
	    		apkFile = null;
	    	}
		} catch (IOException e) {
			e.printStackTrace();
			apkFile = null;
		}
		return apkFile;
    }
    
	/**
	 * After cancel(true), onCancelled runs instead of onPostExecute, so the dialog is dismissed
	 * and the screen closed here.
	 */
	protected final void onCancelled() {
		updater.progressDialog.dismiss();
		updater.finish();
	}
}
