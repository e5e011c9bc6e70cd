/*
 * Handles a click in the keyboard chooser dialog. names and codes are parallel arrays, and the
 * clicked index picks a keyboard id from codes. On a valid pick it notifies an input handler and
 * sets the shouldCheckSystemLang preference to false. It then switches to and applies the
 * keyboard, resets all binary dictionaries and refreshes the selector.
 */
package com.welrolix;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import com.welrolix.dictionaries.ResourceBinaryDictionary;
import com.welrolix.keyboards.ComposableKeys;

final class KeyboardPickListener
    implements android.content.DialogInterface.OnClickListener
{

    KeyboardPickListener(AnySoftKeyboard anysoftkeyboard, CharSequence displayNames[], CharSequence keyboardCodes[])
    {
        keyboard = anysoftkeyboard;
        names = displayNames;
        codes = keyboardCodes;
    }

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		// The index is checked against names only, so codes must be at least as long as names.
		if (i >= 0 && i < names.length) {
			CharSequence charsequence = codes[i];
			EditorInfo editorinfo = keyboard.getCurrentInputEditorInfo();
			InputHandler dispatcher = keyboard.keyboardSelector.getHandlerForLanguage();
			// A handler for the current language gets onKeyboardShown. Failing that, the symbols
			// controller's target, if any, is notified and then cleared to null.
			if (dispatcher != null) {
				dispatcher.onKeyboardShown();
			}
			else if (keyboard.symbolsController != null) {
				InputHandler dispatcher1 = keyboard.symbolsController.getTarget();
				if (dispatcher1 != null) {
					dispatcher1.onKeyboardShown();
				}
				keyboard.symbolsController.setTarget(null);
			}
			SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(keyboard).edit();
			// The flag is committed before the keyboard switch starts.
			editor1.putBoolean("shouldCheckSystemLang", false);
			editor1.commit();
			ComposableKeys composablekeys = AnySoftKeyboard.keyboardSwitcher.switchToKeyboard(editorinfo, charsequence.toString());
			AnySoftKeyboard.applyKeyboard(keyboard, editorinfo, composablekeys);
			ResourceBinaryDictionary.resetAll();
			keyboard.keyboardSelector.refresh();
		}
	}

    final AnySoftKeyboard keyboard;
    final CharSequence names[];
    final CharSequence codes[];
}
