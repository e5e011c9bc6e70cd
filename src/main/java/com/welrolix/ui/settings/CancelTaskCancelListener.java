/*
 * Dialog cancel listener that cancels OnlineUpdate's download task with interruption allowed, so
 * ApkDownloadTask stops.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class CancelTaskCancelListener
	implements DialogInterface.OnCancelListener {
	
	final OnlineUpdate updater;

	CancelTaskCancelListener(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}
		
	public final void onCancel(DialogInterface dialog) {
		updater.downloadTask.cancel(true);
	}

}
