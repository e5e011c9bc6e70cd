/*
 * Add-on selector for the bottom row: it lists repository add-ons of kind 1 under the preference
 * keyed by settings_key_ext_kbd_bottom_row_key, using the prefs_addon_bottom_row_selector layout.
 */
package com.welrolix.ui.settings;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.extensions.AddOnRepository;

import java.util.List;

public class BottomRowSelector extends AddOnSelector {

    @Override
    protected final List loadAddOns() {
        return AddOnRepository.getAddOns(getApplicationContext(), 1);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.prefs_addon_bottom_row_selector;
    }

    @Override
    protected final boolean isOptional() {
        // Reported as not optional; only the theme and quick-text key selectors return true.
        return false;
    }

    @Override
    protected final String getTypeName() {
        return " bottom row";
    }

    @Override
    protected final int getPreferenceKeyResId() {
        return R.string.settings_key_ext_kbd_bottom_row_key;
    }
}
