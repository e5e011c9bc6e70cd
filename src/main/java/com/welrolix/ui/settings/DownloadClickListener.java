/*
 * On a dialog click, posts a DownloadRunnable built from this listener to the updater's handler,
 * so the work runs from that handler's queue and not inside the click.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class DownloadClickListener
	implements DialogInterface.OnClickListener {
	
	final OnlineUpdate updater;
	
	DownloadClickListener(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		updater.handler.post(new DownloadRunnable(this));
	}
}
