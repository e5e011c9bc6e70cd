/*
 * Describes one keyboard the user can enable: its name resource, XML layout, language code and two
 * flags. createKeyboard turns it into a keyboard object for a field mode, and getDescription
 * derives the language's display name from the code.
 */
package com.welrolix.keyboards;

import android.content.Context;

import com.welrolix.addons.AddOnEntry;

import java.util.Locale;

/**
 * A keyboard the user can turn on: its id is also its preference key (true = enabled).
 */
public class KeyboardAddOn extends AddOnEntry {

	private final int nameResId;
	final int layoutResId;
	final String languageCode;
	private final boolean defaultEnabled;
	private final boolean special;

	KeyboardAddOn(Context context, String id, String languageCode, int nameResId, int layoutResId,
			boolean defaultEnabled, boolean special) {
		super(id, context.getString(nameResId));
		this.nameResId = nameResId;
		this.layoutResId = layoutResId;
		this.languageCode = languageCode;
		this.defaultEnabled = defaultEnabled;
		this.special = special;
	}

	public int getNameResId() {
		return nameResId;
	}

	public boolean getDefaultEnabled() {
		return defaultEnabled;
	}

	/** The language's name. */
	public CharSequence getDescription() {
		return new Locale(languageCode).getDisplayLanguage();
	}

	ExtendedKeyboard createKeyboard(Context context, int mode) {
		// Special entries become SpecialKeyboard, which KeyboardSwitcher.isAlphabetMode treats as
		// not alphabet; all others become a plain ExtendedKeyboard.
		return special ? new SpecialKeyboard(context, this, mode) : new ExtendedKeyboard(context, this, mode);
	}
}
