/*
 * Click handler of the update preference: no network gives the network dialog, missing
 * unknown-source install rights give the authority dialog, and only when both pass does
 * PackageUpdater show its upgrade prompt.
 */
package com.welrolix.ui.settings;

import android.preference.Preference;

final class UpdatePreferenceClickListener
	implements Preference.OnPreferenceClickListener {
	
	final OnlineUpdateSetting setting;
	
	UpdatePreferenceClickListener(OnlineUpdateSetting onlineUpdateSetting) {
		this.setting = onlineUpdateSetting;
	}
	
	public final boolean onPreferenceClick(Preference preference) {
        if (!setting.isNetworkAvailable()) {
        	setting.showNeedNetworkDialog();
        } else {
            if (setting.canInstallUnknownSources()) {
            	setting.packageUpdater.showUpgradeDialog();
            } else {
            	setting.showNeedAuthorityDialog();
            }
        }
        // Returning false tells the Preference framework the click was not fully handled, so
        // default handling still runs.
        return false;
    }
}
