/*
 * Configures the shared add-on selector for top row add-ons. It supplies the layout, the
 * preference key for the choice, the add-ons the repository returns for argument 2, a type label,
 * and an optional flag set to false.
 */
package com.welrolix.ui.settings;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.extensions.AddOnRepository;

import java.util.List;

public class TopRowSelector extends AddOnSelector {

	@Override
	protected final String getTypeName() {
		return " top row";
	}

	@Override
	protected final List loadAddOns() {
		return AddOnRepository.getAddOns(getApplicationContext(), 2);
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.prefs_addon_top_row_selector;	
	}

	@Override
	protected final int getPreferenceKeyResId() {
		return R.string.settings_key_ext_kbd_top_row_key;	
	}

	@Override
	protected final boolean isOptional() {
		return false;
	}

}
