/*
 * Dialog cancel listener that stops OnlineUpdate's pending version check task and then closes the
 * update screen through closeAndFinish.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class CancelUpdateListener
	implements DialogInterface.OnCancelListener {
	
	final OnlineUpdate updater;
	
	CancelUpdateListener(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}

	public final void onCancel(DialogInterface dialog) {
		updater.updateCheckTask.cancel(true);
		updater.closeAndFinish();
	}
}
