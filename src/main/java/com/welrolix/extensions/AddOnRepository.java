package com.welrolix.extensions;

import android.content.Context;
import android.preference.PreferenceManager;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.addons.AddOnEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in keyboard extensions. Type 1 is a bottom row, 2 a top row, 3 an extension keyboard;
 * the first of a type is its default.
 */
public class AddOnRepository {

	private static final String[][] EXTENSIONS = {
		{ "1", "bottom_row_standard", "Standard" },
		{ "1", "bottom_row_simple", "Simple" },
		{ "2", "top_row_none", "None" },
		{ "2", "top_row_numbers", "Numbers" },
		{ "3", "ext_kbd_editing", "Editing keys" },
		{ "3", "ext_kbd_numbers", "Numbers" },
	};

	/** The layout of each extension, in the order of EXTENSIONS; 0 for none. */
	private static final int[] LAYOUTS = { R.xml.kbd_bottom_row, R.xml.kbd_bottom_row_simple, 0,
			R.xml.kbd_numbers_row, R.xml.kbd_utility, R.xml.kbd_numbers_row };

	/** The settings under which the selectors of types 1 to 3 save the chosen id. */
	private static final int[] CHOICES = { R.string.settings_key_ext_kbd_bottom_row_key,
			R.string.settings_key_ext_kbd_top_row_key, R.string.settings_key_ext_kbd_ext_ketboard_key };

	public static List<AddOnEntry> getAddOns(Context context, int type) {
		List<AddOnEntry> addOns = new ArrayList<AddOnEntry>();
		for (String[] extension : EXTENSIONS) {
			if (extension[0].equals(String.valueOf(type))) {
				addOns.add(new AddOnEntry(extension[1], extension[2]));
			}
		}
		return addOns;
	}

	/** The layout of the extension of the type chosen in its selector, or of the type's default. */
	public static int getChosenLayout(Context context, int type) {
		String chosen = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(CHOICES[type - 1]), null);
		int layout = -1;
		for (int i = 0; i < EXTENSIONS.length; i++) {
			if (EXTENSIONS[i][0].equals(String.valueOf(type)) && (layout == -1 || EXTENSIONS[i][1].equals(chosen))) {
				layout = LAYOUTS[i];
			}
		}
		return layout;
	}
}
