/*
 * Base for settings screens where the user picks one add-on from a list. A subclass supplies three
 * things: the preferences layout, a string resource holding the key of a ListPreference in that
 * layout, and the add-ons to offer. onCreate loads the layout and finds the list. Every onResume
 * fills the list again, with names as entries and ids as values in the same order. Dialog id
 * 234234 gives a cancelable notice with only a cancel button, and any other id goes to the
 * superclass.
 */
package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.addons.AddOnEntry;

import java.util.List;

public abstract class AddOnSelector extends PreferenceActivity {

    private ListPreference addOnPreference;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getLayoutResId());
        Preference searchForAddOnPacks = findPreference("search_for_addon_packs_at_market");
        searchForAddOnPacks.setOnPreferenceClickListener(new SearchAddOnsClickListener(this));
        // getPreferenceKeyResId returns a string resource id, which is resolved to the key here;
        // the preference it names must be a ListPreference or the cast fails.
        addOnPreference = (ListPreference) findPreference(getString(getPreferenceKeyResId()));
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        return (id == 234234) ? new AlertDialog.Builder(this)
                .setTitle(R.string.no_extrenal_packs_support_title)
                .setMessage(R.string.no_extrenal_packs_support_message).setCancelable(true)
                .setNegativeButton(android.R.string.cancel, null).create() : super.onCreateDialog(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<AddOnEntry> addOns = loadAddOns();
        String[] values = new String[addOns.size()];
        String[] entries = new String[addOns.size()];
        int nextItem = 0;
        for (AddOnEntry addOn : addOns) {
            values[nextItem] = addOn.getId();
            entries[nextItem] = addOn.getName();
            ++nextItem;
        }
        addOnPreference.setEntries(entries);
        addOnPreference.setEntryValues(values);
    }

    protected abstract List loadAddOns();

    protected abstract int getPreferenceKeyResId();

    protected abstract int  getLayoutResId();

    protected abstract String getTypeName();
    
    protected abstract boolean isOptional();
}
