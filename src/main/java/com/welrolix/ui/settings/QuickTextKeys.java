/*
 * Configures the shared add-on selector for quick text keys. It supplies the layout, the
 * preference key that stores the choice, the keys from the quick text registry, a type label, and
 * an optional flag set to true.
 */
package com.welrolix.ui.settings;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.quicktext.QuickTextKeyRegistry;

import java.util.List;

public class QuickTextKeys extends AddOnSelector {

	@Override
	protected final int getLayoutResId() {
		return R.layout.prefs_addon_quick_keys_selector;
	}

	@Override
	protected final int getPreferenceKeyResId() {
		return R.string.settings_key_active_quick_text_key;
	}

	@Override
	protected final List loadAddOns() {
		return QuickTextKeyRegistry.getQuickTextKeys(getApplicationContext());
	}

	@Override
	protected final String getTypeName(){
		return " quick key";
	}

	@Override
	protected final boolean isOptional(){
		return true;
	}

}
