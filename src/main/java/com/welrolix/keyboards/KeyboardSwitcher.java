package com.welrolix.keyboards;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.keyboards.views.AnyKeyboardBaseView;
import com.welrolix.keyboards.views.AnyKeyboardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds the current keyboard and switches between the enabled keyboards (each add-on's id is its
 * preference), the symbols and the emoji keyboard, putting each into the keyboard view.
 */
public class KeyboardSwitcher {

	private final AnySoftKeyboard ime;
	private final KeyboardAddOn symbols;
	private final KeyboardAddOn emoji;
	private final HashMap<String, ExtendedKeyboard> keyboards = new HashMap<String, ExtendedKeyboard>();
	private KeyboardAddOn[] enabled;
	/** The enabled keyboard last chosen, which symbols and emoji return to. */
	private KeyboardAddOn alphabet;
	private KeyboardAddOn shown;
	private ExtendedKeyboard current;
	private AnyKeyboardView keyboardView;
	/** The field's mode (setKeyboardMode); keyboards are built and kept per mode. */
	private int mode = KeyboardModes.defaultMode;

	public KeyboardSwitcher(AnySoftKeyboard ime) {
		this.ime = ime;
		symbols = new KeyboardAddOn(ime, "keyboard_symbols", "en", R.string.symbols_keyboard, R.xml.kbd_symbols, false, true);
		emoji = find("keyboard_emoji");
		reload(false);
	}

	public void setViews(AnyKeyboardView keyboardView, LinearLayout t9Layout, AnyKeyboardBaseView t9View) {
		this.keyboardView = keyboardView;
		keyboardView.setKeyboard(current);
	}

	public View getInputView() {
		return keyboardView;
	}

	/** Reads the enabled keyboards again; force also rebuilds the keyboards. */
	public void reload(boolean force) {
		if (force) {
			keyboards.clear();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ime);
		ArrayList<KeyboardAddOn> all = AddOnRegistry.getAllAvailableKeyboards(ime);
		ArrayList<KeyboardAddOn> on = new ArrayList<KeyboardAddOn>();
		for (KeyboardAddOn addOn : all) {
			if (prefs.getBoolean(addOn.getId(), addOn.getDefaultEnabled())) {
				on.add(addOn);
			}
		}
		if (on.isEmpty()) {
			on.add(all.get(0));
		}
		enabled = on.toArray(new KeyboardAddOn[on.size()]);
		if (!on.contains(alphabet)) {
			alphabet = enabled[0];
		}
		show(shown == symbols ? symbols : alphabet);
	}

	public void onLowMemory() {
		keyboards.clear();
		keyboards.put(shown.getId() + mode, current);
	}

	public ComposableKeys getCurrentKeyboard() {
		return current;
	}

	public KeyboardAddOn[] getEnabledKeyboards() {
		return enabled;
	}

	public boolean isAlphabetMode() {
		return !(current instanceof SpecialKeyboard);
	}

	public boolean isRightToLeft() {
		for (Key key : current.getKeys()) {
			if (Character.isLetter(key.codes[0])) {
				byte direction = Character.getDirectionality(key.codes[0]);
				return direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
						|| direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
			}
		}
		return false;
	}

	/** With more than two keyboards on, the language key offers a list instead of cycling. */
	public boolean shouldShowKeyboardPicker() {
		return enabled.length > 2;
	}

	/**
	 * Modes 2 (numbers, dates) and 3 (phone numbers) get the symbols keyboard; 4 (URL) and 5
	 * (e-mail) the letters with their bottom row.
	 */
	public void setKeyboardMode(int mode, EditorInfo editorInfo) {
		this.mode = mode;
		show(mode == 2 || mode == 3 ? symbols : alphabet);
	}

	public ComposableKeys switchToKeyboard(EditorInfo editorInfo, String id) {
		KeyboardAddOn addOn = find(id);
		return addOn != null ? show(addOn) : current;
	}

	private KeyboardAddOn find(String id) {
		for (KeyboardAddOn addOn : AddOnRegistry.getAllAvailableKeyboards(ime)) {
			if (addOn.getId().equals(id)) {
				return addOn;
			}
		}
		return null;
	}

	/** type is one of KeyboardConstants. */
	public ComposableKeys nextKeyboard(EditorInfo editorInfo, int type) {
		switch (type) {
		case KeyboardConstants.SYMBOLS:
			return show(symbols);
		case KeyboardConstants.ALPHABET:
			if (shown == symbols || shown == emoji) {
				return show(alphabet);
			}
		case KeyboardConstants.NEXT_LANGUAGE:
			return show(enabled[(indexOfAlphabet() + 1) % enabled.length]);
		default:
			selectKeyboardByIndex(editorInfo, type - KeyboardConstants.SHORTCUT_FIRST);
			return current;
		}
	}

	/** The enabled keyboard at index, if there is one. */
	public void selectKeyboardByIndex(EditorInfo editorInfo, int index) {
		if (index >= 0 && index < enabled.length) {
			show(enabled[index]);
		}
	}

	/** The enabled keyboard before the current one. */
	public void switchToPrevious(EditorInfo editorInfo) {
		show(enabled[(indexOfAlphabet() + enabled.length - 1) % enabled.length]);
	}

	/** The emoji keyboard, and from it back to the letters. */
	public void toggleKeyboard(EditorInfo editorInfo) {
		show(shown == emoji ? alphabet : emoji);
	}

	/** The symbols keyboard. */
	public void switchToAlternate(EditorInfo editorInfo) {
		show(symbols);
	}

	private int indexOfAlphabet() {
		return Arrays.asList(enabled).indexOf(alphabet);
	}

	private ExtendedKeyboard show(KeyboardAddOn addOn) {
		shown = addOn;
		if (addOn != symbols && addOn != emoji) {
			alphabet = addOn;
		}
		current = keyboards.get(addOn.getId() + mode);
		if (current == null) {
			current = addOn.createKeyboard(ime, mode);
			keyboards.put(addOn.getId() + mode, current);
		}
		ime.applyKeyboardOptions(current);
		if (keyboardView != null && keyboardView.keyboard != current) {
			keyboardView.setKeyboard(current);
		}
		return current;
	}
}
