package com.welrolix.ui.settings;

import android.preference.Preference;

final class DictionaryToggleListener
	implements Preference.OnPreferenceChangeListener {

	final MyActivity activity;

	DictionaryToggleListener(MyActivity activity) {
		this.activity = activity;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}
}
