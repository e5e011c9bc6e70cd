/*
 * Clicking the preference asks the selector to show its managed dialog of id 234234. Returning
 * true marks the click as handled.
 */
package com.welrolix.ui.settings;

import android.preference.Preference;

final class SearchAddOnsClickListener
	implements Preference.OnPreferenceClickListener {

	final AddOnSelector selector;

	SearchAddOnsClickListener(AddOnSelector selector) {
		this.selector = selector;
	}

	public final boolean onPreferenceClick(Preference preference) {
		selector.showDialog(234234);
		return true;
	}
}
