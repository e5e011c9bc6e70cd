package com.welrolix.ui.settings;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.extensions.AddOnRepository;

import java.util.List;

/**
 * Selector for extension-keyboard add-ons. It asks the repository for type 3 and stores the choice
 * under the extension-keyboard key.
 */
public class ExtensionKeyboardSelector extends AddOnSelector {

    @Override
    protected final List loadAddOns() {
        return AddOnRepository.getAddOns(getApplicationContext(), 3);
    }

    @Override
    protected final int getPreferenceKeyResId() {
        return R.string.settings_key_ext_kbd_ext_ketboard_key;
    }

    @Override
    protected final boolean isOptional() {
        // Reported as not optional, like the bottom row; only the theme and quick-text key
        // selectors return true.
        return false;
    }

    @Override
    protected final String getTypeName() {
        return " extension keyboard";
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.prefs_addon_extension_keyboard_selector;
    }
}
