/*
 * Dialog button listener that dismisses its dialog and nothing else; the OnlineUpdateSetting
 * activity stays where it was.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class DismissDialogClickListener
	implements DialogInterface.OnClickListener {
	
	final OnlineUpdateSetting setting;
	
	DismissDialogClickListener(OnlineUpdateSetting onlineUpdateSetting) {
		this.setting = onlineUpdateSetting;
	}

	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }
}
