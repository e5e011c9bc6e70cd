package com.welrolix.ui.settings;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.themes.StyleProvider;

import java.util.List;

/**
 * Lists themes from StyleProvider rather than the add-on repository. Like the quick-text key
 * selector, it reports itself optional.
 */
public class KeyboardThemeSelector extends AddOnSelector {

    @Override
    protected final List loadAddOns() {
        return StyleProvider.getAllStyles(getApplicationContext());
    }

    @Override
    protected final int getPreferenceKeyResId() {
        return R.string.settings_key_keyboard_theme_key;
    }

    @Override
    protected final boolean isOptional() {
        return true;
    }

    @Override
    protected final String getTypeName() {
        return " theme";
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.prefs_addon_keyboard_theme_selector;
    }
}
