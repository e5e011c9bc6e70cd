package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class RetryDownloadListener
	implements DialogInterface.OnClickListener {
	
	final OnlineUpdate updater;
	
	RetryDownloadListener(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		updater.handler.post(new DownloadRunnable(this));
	}
}
