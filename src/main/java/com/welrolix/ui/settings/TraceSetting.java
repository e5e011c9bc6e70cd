/*
 * Settings screen for trace input. Turning trace input on disables the normal input screen and
 * enables the save, color and width options; turning it off does the reverse. onResume applies
 * this from the saved checkbox state, and onPreferenceChange applies it from the new value as the
 * checkbox is toggled.
 */
package com.welrolix.ui.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.SyneTec.android.ZenneRa.R;

public final class TraceSetting extends PreferenceActivity implements android.preference.Preference.OnPreferenceChangeListener {

    CheckBoxPreference traceInputPref;
    CheckBoxPreference saveTracePref;
    PreferenceScreen normalInputScreen;
    ListPreference colorPref;
    ListPreference widthPref;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.layout.prefs_trace);

        traceInputPref = (CheckBoxPreference) findPreference("trace_input");
        saveTracePref = (CheckBoxPreference) findPreference("save_trace");

        // Only the trace checkbox reports here; the other preferences save without this listener.
        traceInputPref.setOnPreferenceChangeListener(this);

        normalInputScreen = (PreferenceScreen) findPreference("normal_input");
        colorPref = (ListPreference) findPreference("trace_color");
        widthPref = (ListPreference) findPreference("trace_width");

    }


    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onResume() {
        super.onResume();

        if (traceInputPref.isChecked()) {
            normalInputScreen.setSummary(R.string.normal_gesture_on);
            normalInputScreen.setEnabled(false);
            saveTracePref.setEnabled(true);
            colorPref.setEnabled(true);
            widthPref.setEnabled(true);
        } else {
            normalInputScreen.setSummary(R.string.normal_gesture_off);
            normalInputScreen.setEnabled(true);
            saveTracePref.setEnabled(false);
            colorPref.setEnabled(false);
            widthPref.setEnabled(false);
        }

    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        if (preference == traceInputPref) {
            // Checks the new value rather than isChecked, because the listener runs before the
            // checkbox stores it. A CheckBoxPreference passes a Boolean, so this matches true.
            if (o.equals(true)) {
                normalInputScreen.setSummary(R.string.normal_gesture_on);
                normalInputScreen.setEnabled(false);
                saveTracePref.setEnabled(true);
                colorPref.setEnabled(true);
                widthPref.setEnabled(true);
            } else {
                normalInputScreen.setSummary(R.string.normal_gesture_off);
                normalInputScreen.setEnabled(true);
                saveTracePref.setEnabled(false);
                colorPref.setEnabled(false);
                widthPref.setEnabled(false);
            }
        }
        // Returning true lets the checkbox store the new value.
        return true;
    }

}
