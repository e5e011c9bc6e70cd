/*
 * Button listener that opens the system security settings from the OnlineUpdateSetting activity
 * and then dismisses its dialog.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SecuritySettingsClickListener
	implements DialogInterface.OnClickListener {
	
	final OnlineUpdateSetting setting;
	
	SecuritySettingsClickListener(OnlineUpdateSetting onlineUpdateSetting) {
		this.setting = onlineUpdateSetting;
	}

	public final void onClick(DialogInterface dialog, int which) {
    	setting.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    	dialog.dismiss();
    }
}
