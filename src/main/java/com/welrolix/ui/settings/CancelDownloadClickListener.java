/*
 * Negative button of the download progress dialog: it stops PackageUpdater's download thread and
 * deletes the partly written APK.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

import java.io.File;

final class CancelDownloadClickListener
	implements DialogInterface.OnClickListener {
	
	final PackageUpdater updater;
	
	CancelDownloadClickListener(PackageUpdater updater) {
		this.updater = updater;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
		// The read loop in CheckAndDownloadRunnable tests this flag after each chunk it writes.
		updater.cancelled = true;
		updater.downloadThread.interrupt();
		updater.downloadThread = null;
		if (updater.apkPath != null) {
			File apkFile = new File(updater.apkPath);
			if (apkFile.exists()) {
				apkFile.delete();
			}
		}
	}
}
