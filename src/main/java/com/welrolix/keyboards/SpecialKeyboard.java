package com.welrolix.keyboards;

import android.content.Context;

/**
 * A keyboard that is not a language of its own (symbols, emoji): the previous keyboard's word
 * separators stay, and it is not in alphabet mode.
 */
public class SpecialKeyboard extends ExtendedKeyboard {

	SpecialKeyboard(Context context, KeyboardAddOn addOn, int mode) {
		super(context, addOn, mode);
	}
}
