/*
 * Button listener that closes the OnlineUpdate screen through closeAndFinish, the click form of
 * ExitUpdateCancelListener.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class ExitUpdateClickListener
	implements DialogInterface.OnClickListener {
	
	final OnlineUpdate updater;

	ExitUpdateClickListener(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		updater.closeAndFinish();
	}

}
