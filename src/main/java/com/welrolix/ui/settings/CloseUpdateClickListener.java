/*
 * Button listener for OnlineUpdate dialogs that calls closeAndFinish rather than dismissing, so
 * the whole update screen is closed.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class CloseUpdateClickListener
	implements DialogInterface.OnClickListener {
	
	final OnlineUpdate updater;

	CloseUpdateClickListener(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		updater.closeAndFinish();
	}

}
