package com.welrolix.ui.settings;

import android.preference.Preference;

final class UpdatePreferenceClickListener
	implements Preference.OnPreferenceClickListener {
	
	final OnlineUpdateSetting setting;
	
	UpdatePreferenceClickListener(OnlineUpdateSetting onlineUpdateSetting) {
		this.setting = onlineUpdateSetting;
	}
	
	public final boolean onPreferenceClick(Preference preference) {
        if (!OnlineUpdateSetting.isWifiAvailable(setting)) {
        	OnlineUpdateSetting.showWifiDialog(setting);
        } else {
            if (setting.canInstallUnknownSources()) {
            	setting.backPressHandler.showUpgradeDialog();
            } else {
            	OnlineUpdateSetting.showSecurityDialog(setting);
            }
        }
        return false;
    }
}
