/*
 * Positive button of UpdateHandler's no-update and failure dialogs; it dismisses the dialog and
 * starts nothing else.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class NoUpdateClickListener
	implements DialogInterface.OnClickListener {
	
	final PackageUpdater updater;
	
	NoUpdateClickListener(PackageUpdater updater) {
		this.updater = updater;
	}
	
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}

}
