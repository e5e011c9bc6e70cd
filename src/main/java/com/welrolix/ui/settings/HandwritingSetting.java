/*
 * Settings screen whose pen color list shows the chosen entry as its summary, set again on every
 * resume.
 */
package com.welrolix.ui.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.SyneTec.android.ZenneRa.R;

/**
 * Loads prefs_handwritting; changes to hw_pen_color go through ListSummaryChangeListener.
 */
public final class HandwritingSetting extends PreferenceActivity {
    ListPreference penColorPreference;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource must be loaded before findPreference, which otherwise finds nothing.
        addPreferencesFromResource(R.layout.prefs_handwritting);
        penColorPreference = (ListPreference)findPreference("hw_pen_color");
        penColorPreference.setOnPreferenceChangeListener(new ListSummaryChangeListener());
    }


    @Override
    protected final void onResume() {
        super.onResume();
        // getEntry gives the label of the stored value, or null when no value matches, which
        // leaves the summary empty.
        penColorPreference.setSummary(penColorPreference.getEntry());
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
