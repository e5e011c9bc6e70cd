package com.welrolix.extensions;

import android.content.Context;

import com.welrolix.addons.AddOnEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in keyboard extensions. Type 1 is a bottom row, 2 a top row, 3 an extension keyboard.
 */
public class AddOnRepository {

	private static final String[][] EXTENSIONS = {
		{ "1", "bottom_row_standard", "Standard" },
		{ "1", "bottom_row_simple", "Simple" },
		{ "2", "top_row_none", "None" },
		{ "2", "top_row_numbers", "Numbers" },
		{ "3", "ext_kbd_numbers", "Numbers" },
		{ "3", "ext_kbd_symbols", "Symbols" },
	};

	public static List<AddOnEntry> getAddOns(Context context, int type) {
		List<AddOnEntry> addOns = new ArrayList<AddOnEntry>();
		for (String[] extension : EXTENSIONS) {
			if (extension[0].equals(String.valueOf(type))) {
				addOns.add(new AddOnEntry(extension[1], extension[2]));
			}
		}
		return addOns;
	}
}
