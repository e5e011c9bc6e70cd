/*
 * Listens for a country-code broadcast and switches the input method service to the keyboard
 * mapped to that code. onReceive checks the action and the range of the integer extra, then looks
 * the code up in the service's locale map. It scans every available keyboard add-on for a matching
 * id. A match is enabled in the default shared preferences, then made current through the shared
 * keyboard switcher and applyKeyboard.
 */
package com.welrolix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import com.welrolix.keyboards.AddOnRegistry;
import com.welrolix.keyboards.ComposableKeys;
import com.welrolix.keyboards.KeyboardAddOn;

import java.util.ArrayList;

final class CountryCodeReceiver extends BroadcastReceiver
{

	CountryCodeReceiver(AnySoftKeyboard anysoftkeyboard) {
		super();
		this.keyboard = anysoftkeyboard;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.KB_COUNTRY_CODE_CHANGED")) {
			
			int mCountryCode = intent.getIntExtra("android.intent.extra.KB_COUNTRY_CODE", 0);
			
			// Only codes 1 through 34 are looked up. A missing extra defaults to 0 and returns at
			// once, as does any code of 35 or more.
			if (mCountryCode <= 0 || mCountryCode >= 35) {
				return;
			}
			
			String keyboardName = (String)keyboard.localeMap.idsByIndex.get(mCountryCode);
			
			// A country code with no entry in idsByIndex changes nothing.
			if (keyboardName == null) {
				return;
			}

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(keyboard);
			SharedPreferences.Editor spEditor = sp.edit();
			ArrayList arraylist = AddOnRegistry.getAllAvailableKeyboards(keyboard.getApplicationContext());
			
			for (int i = 0; i < arraylist.size(); i++) {
				KeyboardAddOn addon = (KeyboardAddOn) arraylist.get(i);
				// Each add-on whose id equals the mapped name is enabled, committed and applied,
				// and the loop keeps scanning after a match.
				if (addon.getId().equals(keyboardName)) {
					spEditor.putBoolean(addon.getId(), true);
					spEditor.commit();
					EditorInfo editorinfo = keyboard.getCurrentInputEditorInfo();
					ComposableKeys composablekeys = AnySoftKeyboard.keyboardSwitcher.switchToKeyboard(editorinfo, addon.getId());

					AnySoftKeyboard.applyKeyboard(keyboard, editorinfo, composablekeys);
				}
			}
		}

	}

	final AnySoftKeyboard keyboard;

}
