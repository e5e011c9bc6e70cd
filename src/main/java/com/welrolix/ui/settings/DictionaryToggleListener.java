/*
 * Accepts every change of the preference it listens to by returning true, which lets the new value
 * be saved; it does nothing else.
 */
package com.welrolix.ui.settings;

import android.preference.Preference;

final class DictionaryToggleListener
	implements Preference.OnPreferenceChangeListener {

	DictionaryToggleListener(MyActivity activity) {
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}
}
