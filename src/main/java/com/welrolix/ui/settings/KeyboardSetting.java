/*
 * Settings screen whose size list shows the chosen entry as its summary, set again on every
 * resume.
 */
package com.welrolix.ui.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.SyneTec.android.ZenneRa.R;

/**
 * Loads prefs_keyboard_setting; changes to keyboard_size go through ListSummaryChangeListener.
 */
public final class KeyboardSetting extends PreferenceActivity {
    ListPreference sizePreference;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.prefs_keyboard_setting);
        // The key must name a ListPreference in the loaded resource for this cast to succeed.
        sizePreference = (ListPreference)findPreference("keyboard_size");
        sizePreference.setOnPreferenceChangeListener(new ListSummaryChangeListener());
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Setting it on resume keeps the summary in step with a value changed elsewhere; an
        // unmatched value gives a null entry and an empty summary.
        sizePreference.setSummary(sizePreference.getEntry());
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }
}
