/*
 * Handles the "not now" button of PackageUpdater's upgrade dialog; it only dismisses, so no check
 * or download starts.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class CancelUpdateClickListener
	implements DialogInterface.OnClickListener {
	
	final PackageUpdater updater;
	
	CancelUpdateClickListener(PackageUpdater updater) {
		this.updater = updater;
	}
	
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}

}
