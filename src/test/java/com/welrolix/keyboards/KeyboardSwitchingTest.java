/*
 * Robolectric tests that drive an Ime harness with key taps and typed text, and check which
 * keyboard is shown and what text reaches the field. The areas covered are the language key (which
 * cycles or opens a picker), the symbols and shift keys, long-press popups, bottom rows for each
 * field type, and the rows chosen in preferences. Each test calls enable before it builds its Ime,
 * so the keyboard flags are already stored when the Ime starts. The shown and name helpers compare
 * keyboards by their localized display names.
 */
package com.welrolix.keyboards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.Ime;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSwitchingTest {

	/**
	 * Resolves the string through the Robolectric application, so expectations use the same
	 * localized names that the keyboards report.
	 */
	private static String name(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/** Turns on just the keyboards named, as a user would in the settings. */
	private static void enable(String... names) {
		Context context = RuntimeEnvironment.getApplication();
		// Every available keyboard gets a flag, which is true only when its name is in names.
		// Keyboards that are not named are therefore stored as off rather than left unset, and
		// shouldCheckSystemLang is written as false in the same edit.
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("shouldCheckSystemLang", false);
		for (KeyboardAddOn k : AddOnRegistry.getAllAvailableKeyboards(context))
			e.putBoolean(k.getId(), Arrays.asList(names).contains(k.getName()));
		// commit writes synchronously, so the flags are in place before the caller constructs an
		// Ime.
		e.commit();
	}

	/**
	 * Reads the name of the keyboard currently attached to the Ime's view.
	 */
	private static String shown(Ime ime) {
		return ime.view().keyboard.getKeyboardName();
	}

	@Test
	public void nextLanguageKeyCyclesThroughEnabledKeyboardsOnly() throws Exception {
		enable(name(R.string.eng_keyboard), name(R.string.russia));
		Ime ime = new Ime();
		assertEquals(name(R.string.eng_keyboard), shown(ime));
		// The test treats -99 as the language key. With exactly two keyboards enabled, one tap
		// switches straight to the other one.
		ime.tap(-99);
		assertEquals(name(R.string.russia), shown(ime));
		// Finding a Cyrillic key confirms that the Russian layout itself is loaded, not only its
		// name.
		assertNotNull(ime.key('ж'));
		ime.type("привет");
		assertEquals("привет", ime.text());
		ime.tap(-99);
		assertEquals(name(R.string.eng_keyboard), shown(ime));
		// Text typed before the switch stays in the field, and the Latin letter is appended after
		// the Cyrillic word.
		ime.type("a");
		assertEquals("приветa", ime.text());
	}

	@Test
	public void symbolsKeyAndBack() throws Exception {
		enable(name(R.string.eng_keyboard));
		Ime ime = new Ime();
		// The same code -2 goes to symbols and, tapped again, back to the alphabet keyboard.
		ime.tap(-2);
		assertEquals(name(R.string.symbols_keyboard), shown(ime));
		ime.type("+");
		ime.tap(-2);
		assertEquals(name(R.string.eng_keyboard), shown(ime));
		ime.type("a");
		assertEquals("+a", ime.text());
	}

	@Test
	public void shiftThenCapsLockThenOff() throws Exception {
		enable(name(R.string.eng_keyboard));
		Ime ime = new Ime();
		// One tap of -1 capitalizes only the next letter. Two taps lock capitals until a further
		// tap releases them, which gives AbCDe.
		ime.tap(-1);
		ime.type("ab");
		ime.tap(-1);
		ime.tap(-1);
		ime.type("cd");
		ime.tap(-1);
		ime.type("e");
		assertEquals("AbCDe", ime.text());
	}

	@Test
	public void longPressOffersTheLayoutsPopupCharacters() throws Exception {
		enable(name(R.string.eng_keyboard));
		Ime ime = new Ime();
		Key e = ime.key('e');
		// Idling between down and up lets the looper fire the long press. The single character
		// entered must be one of the key's popup characters.
		ime.touch(MotionEvent.ACTION_DOWN, e);
		Ime.idle();
		ime.touch(MotionEvent.ACTION_UP, e);
		Ime.idle();
		assertEquals(1, ime.text().length());
		assertTrue(ime.text(), e.popupCharacters.toString().contains(ime.text()));
	}

	@Test
	public void languageKeyOffersAPickerOfTheEnabledKeyboardsBeyondTwo() throws Exception {
		enable(name(R.string.eng_keyboard), name(R.string.de), name(R.string.russia));
		Ime ime = new Ime();
		// With three keyboards enabled, -99 opens a picker listing them in this order instead of
		// switching.
		ime.tap(-99);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(picker.isShowing());
		assertArrayEquals(new String[] { name(R.string.eng_keyboard), name(R.string.de), name(R.string.russia) },
				Arrays.stream(shadowOf(picker).getItems()).map(CharSequence::toString).toArray());
		// Index 2 is the third item, Russian.
		shadowOf(picker).clickOnItem(2);
		Ime.idle();
		assertEquals(name(R.string.russia), shown(ime));
	}

	@Test
	public void urlAndEmailFieldsGetTheirBottomRow() throws Exception {
		enable(name(R.string.eng_keyboard));
		int[][] cases = { { InputType.TYPE_TEXT_VARIATION_URI, '/' }, { InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, '@' } };
		for (int[] c : cases) {
			EditorInfo info = new EditorInfo();
			info.inputType = InputType.TYPE_CLASS_TEXT | c[0];
			Ime ime = new Ime(info);
			ime.type("a");
			ime.tap(c[1]);
			ime.type("b");
			ime.tap(-9);
			assertEquals("a" + (char) c[1] + "b.com", ime.text());
		}
	}

	@Test
	public void theChosenRowsAndExtensionKeyboardAreBuiltIn() throws Exception {
		enable(name(R.string.eng_keyboard));
		// The three row and extension preferences are written before the Ime is built, with option
		// ids stored under the settings keys.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(name(R.string.settings_key_ext_kbd_top_row_key), "top_row_numbers")
				.putString(name(R.string.settings_key_ext_kbd_bottom_row_key), "bottom_row_simple")
				.putString(name(R.string.settings_key_ext_kbd_ext_ketboard_key), "ext_kbd_numbers").commit();
		Ime ime = new Ime();
		// With a number top row, the 1 key lies above the q row, since y grows downward.
		assertTrue(ime.key('1').y < ime.key('q').y);
		assertNull("no quick-text key in the simple row", ime.key(-10));
		ime.tap('1');
		// Typing 1, tapping -120 and then typing 5 must yield 15, so -120 itself enters no text.
		ime.tap(-120);
		ime.tap('5');
		assertEquals("15", ime.text());
	}

	@Test
	public void phoneFieldGetsTheSymbolsKeyboard() throws Exception {
		enable(name(R.string.eng_keyboard));
		EditorInfo info = new EditorInfo();
		// A phone input class opens the symbols keyboard instead of the enabled alphabet.
		info.inputType = InputType.TYPE_CLASS_PHONE;
		Ime ime = new Ime(info);
		assertEquals(name(R.string.symbols_keyboard), shown(ime));
		ime.type("+");
		assertEquals("+", ime.text());
	}
}
