package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.keyboards.AddOnRegistry;
import com.welrolix.keyboards.ComposableKeys;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.KeyboardAddOn;

import java.lang.Character.UnicodeScript;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HardwareKeyboardTest {

	private static final int ALT_GR = KeyEvent.META_ALT_ON | KeyEvent.META_ALT_RIGHT_ON;

	private static String name(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	private static Ime start(int nameResId) throws Exception {
		Ime.enableOnly(name(nameResId));
		return new Ime();
	}

	private static Ime press(Ime ime, int... keyCodes) {
		for (int keyCode : keyCodes)
			ime.press(keyCode);
		return ime;
	}

	private static String shown(Ime ime) {
		return ime.view().keyboard.getKeyboardName();
	}

	/** Each keyboard shows letters of its language's script, and the letters of its language's own name. */
	@Test
	public void everyLanguageKeyboardShowsItsLetters() throws Exception {
		Ime ime = start(R.string.eng_keyboard);
		for (KeyboardAddOn addOn : AddOnRegistry.getAllAvailableKeyboards(ime.service)) {
			if (addOn.getNameResId() == R.string.emojikbd)
				continue;
			ComposableKeys keyboard = AnySoftKeyboard.keyboardSwitcher.switchToKeyboard(
					ime.service.getCurrentInputEditorInfo(), addOn.getId());
			String kb = addOn.getName();
			assertSame(kb, keyboard, ime.view().keyboard);
			StringBuilder letters = new StringBuilder();
			StringBuilder popups = new StringBuilder();
			StringBuilder marks = new StringBuilder("[");
			for (Key key : keyboard.getKeys()) {
				if (key.codes[0] > 32 && key.label != null && Character.isLetter(key.label.charAt(0))) {
					letters.append(key.label);
					if (key.popupCharacters != null)
						popups.append(key.popupCharacters);
				} else if (key.label != null && Character.getType(key.label.charAt(0)) == Character.NON_SPACING_MARK)
					marks.append(key.label);
			}
			assertTrue(kb + " has no letters", letters.length() > 0);
			Locale locale = new Locale(keyboard.getLanguageCode());
			String own = locale.getDisplayLanguage(locale).toLowerCase(locale);
			UnicodeScript script = UnicodeScript.of(own.codePointAt(0));
			// Chinese and Japanese are composed from Latin, Zhuyin or Cangjie keys.
			if (script == UnicodeScript.HAN)
				continue;
			for (int c : letters.codePoints().toArray())
				assertEquals(kb + " " + new String(Character.toChars(c)), script, UnicodeScript.of(c));
			// Hangul syllables are composed from jamo; a letter may be typed as one of the keys' marks after its base.
			if (script == UnicodeScript.HANGUL)
				continue;
			if (marks.length() > 1)
				own = Normalizer.normalize(Normalizer.normalize(own, Normalizer.Form.NFD).replaceAll(marks + "]", ""),
						Normalizer.Form.NFC);
			String all = letters.append(popups).toString();
			for (int c : own.codePoints().toArray())
				assertTrue(kb + " lacks " + new String(Character.toChars(c)),
						!Character.isLetter(c) || all.indexOf(c) >= 0);
		}
	}

	/** A tone mark typed after its vowel (ê from the popup of e) makes the toned letter in the editor. */
	@Test
	public void vietnameseToneMarkFollowsItsVowel() throws Exception {
		Ime ime = start(R.string.vietnamese).type("vi");
		Key e = ime.key('e');
		ime.touch(MotionEvent.ACTION_DOWN, e);
		Ime.idle();
		for (int action : new int[] { MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			MotionEvent slide = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
					ime.view().getPaddingLeft() + e.x + e.width * 1.5f, ime.view().getPaddingTop() + e.y + e.height / 2f, 0);
			ime.view().dispatchTouchEvent(slide);
			slide.recycle();
		}
		ime.type("\u0323t");
		assertEquals("việt", Normalizer.normalize(ime.text(), Normalizer.Form.NFC));
	}

	/** Also right Alt (AltGr) gives the layout's third characters. */
	@Test
	public void germanKeysSwapYAndZAndGiveUmlauts() throws Exception {
		Ime ime = press(start(R.string.de), KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_SEMICOLON,
				KeyEvent.KEYCODE_APOSTROPHE, KeyEvent.KEYCODE_LEFT_BRACKET, KeyEvent.KEYCODE_MINUS);
		ime.press(KeyEvent.KEYCODE_Q, ALT_GR);
		ime.press(KeyEvent.KEYCODE_E, ALT_GR);
		ime.press(KeyEvent.KEYCODE_M, ALT_GR);
		assertEquals("zyöäüß@€µ", ime.text());
	}

	/** Hebrew's keymap is in the other format, with entries that hold only under caps lock (Latin then). */
	@Test
	public void hebrewKeysGiveHebrewAndCapsLockEntriesApply() throws Exception {
		Ime ime = press(start(R.string.hebrew), KeyEvent.KEYCODE_T);
		ime.press(KeyEvent.KEYCODE_9, KeyEvent.META_SHIFT_ON);
		ime.press(KeyEvent.KEYCODE_CAPS_LOCK);
		ime.press(KeyEvent.KEYCODE_T, KeyEvent.META_CAPS_LOCK_ON);
		ime.press(KeyEvent.KEYCODE_9, KeyEvent.META_SHIFT_ON | KeyEvent.META_CAPS_LOCK_ON);
		assertEquals("א)T(", ime.text());
	}

	/** The dead key waits as composing text; a letter it has no form for follows it as typed. */
	@Test
	public void frenchDeadKeyComposesWithTheNextLetter() throws Exception {
		Ime ime = press(start(R.string.fr2), KeyEvent.KEYCODE_LEFT_BRACKET);
		assertEquals("^", ime.composing());
		press(ime, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_LEFT_BRACKET, KeyEvent.KEYCODE_P);
		assertEquals("ê^p", ime.text());
	}

	/** Under caps lock the German letter keys on punctuation give capitals too. */
	@Test
	public void capsLockRemapsPunctuationPerLayout() throws Exception {
		Ime ime = press(start(R.string.de), KeyEvent.KEYCODE_CAPS_LOCK, KeyEvent.KEYCODE_SEMICOLON,
				KeyEvent.KEYCODE_APOSTROPHE, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_CAPS_LOCK, KeyEvent.KEYCODE_SEMICOLON);
		assertEquals("ÖÄAö", ime.text());
	}

	@Test
	public void countryCodeBroadcastSwitchesKeyboard() throws Exception {
		Ime ime = start(R.string.eng_keyboard);
		for (int code : new int[] { 35, 23 }) {
			ime.service.sendBroadcast(new Intent("android.intent.action.KB_COUNTRY_CODE_CHANGED")
					.putExtra("android.intent.extra.KB_COUNTRY_CODE", code));
			Ime.idle();
			assertEquals(name(code == 35 ? R.string.eng_keyboard : R.string.russia), shown(ime));
		}
		String ru = (String) new KeyboardIds().idsByIndex.get(23);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(ime.service).getBoolean(ru, false));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void firstStartPicksTheSystemLocalesKeyboard() throws Exception {
		Ime ime = new Ime();
		assertEquals(name(R.string.de), shown(ime));
		String de = (String) new KeyboardIds().idsByLocale.get("de");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(ime.service).getBoolean(de, false));
		// Taiwan's locale names its script (zh-Hant-TW); Hong Kong's keyboard is enabled with it
		Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
		assertEquals(name(R.string.zhuyin), shown(new Ime()));
		String hk = (String) new KeyboardIds().idsByLocale.get("zh_HK");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(ime.service).getBoolean(hk, false));
	}

	/** The extra key of ISO keyboards (scan code 86) gives the layout's own characters. */
	@Test
	public void isoKeyGivesTheLayoutsCharacters() throws Exception {
		Ime ime = start(R.string.de);
		for (int meta : new int[] { 0, KeyEvent.META_SHIFT_ON, ALT_GR })
			ime.press(KeyEvent.KEYCODE_BACKSLASH, meta, 86);
		assertEquals("<>|", ime.text());
	}

	/** While candidates show, digits pick them and the arrows move the selection space commits. */
	@Test
	public void digitsPickCandidatesAndArrowsMoveTheSelection() throws Exception {
		Ime ime = start(R.string.eng_keyboard).type("hel");
		assertEquals(Arrays.asList("hel", "help", "held"), ime.candidates().subList(0, 3));
		ime.press(KeyEvent.KEYCODE_3);
		assertEquals("held ", ime.text());
		press(ime.type("hel"), KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT,
				KeyEvent.KEYCODE_SPACE);
		assertEquals("held help ", ime.text());
	}

	/** Volume keys become left and right arrows and the camera key deletes the word before the cursor, each only with its setting on. */
	@Test
	public void volumeAndCameraKeysFollowTheirSettings() throws Exception {
		Ime ime = start(R.string.eng_keyboard);
		ime.editor.setText("hello world");
		ime.editor.setSelection(11);
		List<Integer> keys = new ArrayList<>();
		ime.editor.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && keys.add(keyCode) && false);
		press(ime, KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("hello world", ime.text());
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_VOLUME_UP), keys);
		keys.clear();
		PreferenceManager.getDefaultSharedPreferences(ime.service).edit().putBoolean("use_volume_key_for_left_right", true)
				.putBoolean("use_camera_key_for_backspace", true).commit();
		press(ime, KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("hello", ime.text());
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT), keys);
	}

	/** Alt with shift, and the language-switch key, go to the next enabled keyboard. */
	@Test
	public void altShiftAndLanguageKeySwitchLanguage() throws Exception {
		Ime.enableOnly(name(R.string.russia));
		for (KeyboardAddOn addOn : AddOnRegistry.getAllAvailableKeyboards(RuntimeEnvironment.getApplication()))
			if (addOn.getNameResId() == R.string.eng_keyboard)
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
						.putBoolean(addOn.getId(), true).commit();
		Ime ime = new Ime();
		String first = shown(ime);
		ime.press(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON);
		String second = shown(ime);
		assertEquals(new HashSet<>(Arrays.asList(name(R.string.eng_keyboard), name(R.string.russia))),
				new HashSet<>(Arrays.asList(first, second)));
		ime.press(KeyEvent.KEYCODE_LANGUAGE_SWITCH);
		assertEquals(first, shown(ime));
	}
}
