package com.welrolix.ui.settings;

final class DownloadRunnable
	implements Runnable {
	
	final RetryDownloadListener listener;

	DownloadRunnable(RetryDownloadListener listener) {
		this.listener = listener;
	}
	
	public final void run() {
		listener.updater.downloadTask.execute(new String[]{listener.updater.downloadUrl});
	}
}
