/*
 * Button listener that only dismisses the dialog it belongs to, leaving the OnlineUpdateSetting
 * activity open.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class CloseDialogClickListener
	implements DialogInterface.OnClickListener {
	
	final OnlineUpdateSetting setting;
	
	CloseDialogClickListener(OnlineUpdateSetting onlineUpdateSetting) {
		this.setting = onlineUpdateSetting;
	}
    
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }
}
