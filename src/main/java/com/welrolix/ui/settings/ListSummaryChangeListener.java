package com.welrolix.ui.settings;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the chosen entry of a ListPreference as its summary.
 */
final class ListSummaryChangeListener
	implements Preference.OnPreferenceChangeListener {

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference list = (ListPreference) preference;
		list.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
		return true;
	}
}
