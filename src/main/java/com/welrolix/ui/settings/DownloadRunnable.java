/*
 * Starts OnlineUpdate's ApkDownloadTask with its downloadUrl, reached through the listener that
 * built this runnable; an AsyncTask instance runs only once.
 */
package com.welrolix.ui.settings;

final class DownloadRunnable
	implements Runnable {
	
	final DownloadClickListener listener;

	DownloadRunnable(DownloadClickListener listener) {
		this.listener = listener;
	}
	
	public final void run() {
		listener.updater.downloadTask.execute(new String[]{listener.updater.downloadUrl});
	}
}
