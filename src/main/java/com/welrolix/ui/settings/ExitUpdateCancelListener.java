/*
 * Cancel counterpart of ExitUpdateClickListener: cancelling the dialog closes the OnlineUpdate
 * screen through closeAndFinish.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class ExitUpdateCancelListener
	implements DialogInterface.OnCancelListener {
	
	final OnlineUpdate updater;

	ExitUpdateCancelListener(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}
	
	public final void onCancel(DialogInterface dialog) {
		updater.closeAndFinish();
	}
}
