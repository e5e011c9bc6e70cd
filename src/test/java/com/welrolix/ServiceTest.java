/*
 * Exercises the input method service as a whole through the Ime helper: the starting English
 * keyboard, editing commands sent as negative key codes, the strip's settings and editing entries,
 * key sound and vibration against the ringer mode, condensed mode, gesture bindings, field types,
 * the floating drag handle, word deletion and theme changes. Most codes go straight to
 * handleKeyCode through code, while tap, tapStrip, fling and drag go through the views.
 * Preferences are committed before or between actions, and several tests show the running service
 * reacting to them or to broadcasts. The static sounds counter is shared with an AudioManager
 * subclass.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.keyboards.ComposableKeys;
import com.welrolix.keyboards.views.AnyKeyboardBaseView;
import com.welrolix.keyboards.views.AnyKeyboardView;
import com.welrolix.keyboards.views.GestureHandler;
import com.welrolix.ui.settings.MainSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * Counts playSoundEffect calls on the AudioManager set up in
	 * keysVibrateAndClickUnlessTheRingerIsSilent; it is reset to 0 after the Ime is built, so only
	 * key presses are counted.
	 */
	private static int sounds;

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** A key of this code is pressed on the keyboard view. */
	private static void code(Ime ime, int code) {
		// Sends the code straight to the service, bypassing the keyboard view, then idles so its
		// effects are visible before any assertion.
		ime.service.handleKeyCode(code, null, -1, new int[] { code }, false);
		Ime.idle();
	}

	private static String shown(Ime ime) {
		// Keyboards are told apart by their display name, compared with string resources.
		return ime.view().keyboard.getKeyboardName();
	}

	@Test
	public void startsOnTheEnglishKeyboardTypesAndReportsCrashes() throws Exception {
		Ime ime = new Ime();
		assertTrue(ime.service.isInputViewShown());
		assertEquals(app().getString(R.string.eng_keyboard), shown(ime));
		// hel composes and offers help; DEL then removes the last letter, leaving he.
		ime.type("hel");
		assertEquals("hel", ime.composing());
		assertTrue(ime.candidates().toString(), ime.candidates().contains("help"));
		ime.press(KeyEvent.KEYCODE_DEL);
		assertEquals("he", ime.text());
		// The first ENTER only ends the composition; the second adds the newline.
		ime.press(KeyEvent.KEYCODE_ENTER);
		assertEquals("", ime.composing());
		ime.press(KeyEvent.KEYCODE_ENTER);
		assertEquals("he\n", ime.text());
		// An uncaught exception on another thread is expected to be written to crash.txt in the
		// files directory.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("crash for the report");
		});
		thread.start();
		thread.join();
		File crash = new File(app().getFilesDir(), "crash.txt");
		assertTrue(new String(Files.readAllBytes(crash.toPath())).contains("crash for the report"));
	}

	@Test
	public void editingCommandsChangeTheField() throws Exception {
		Ime ime = new Ime();
		// -9 inserts the domain text, .com by default; once default_domain_text is .org, the next
		// press inserts .org.
		code(ime, -9);
		assertEquals(".com", ime.text());
		prefs().edit().putString("default_domain_text", ".org").commit();
		code(ime, -9);
		assertEquals(".com.org", ime.text());
		((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("", "pasted"));
		// -12 pastes the clipboard's primary clip at the cursor.
		code(ime, -12);
		assertEquals(".com.orgpasted", ime.text());
		List<Integer> keys = new ArrayList<>();
		// Only ACTION_DOWN key codes are recorded; add returns true, so those events count as
		// handled.
		ime.editor.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && keys.add(keyCode));
		// -20 to -25 and 9 map, in order, to left, right, up, down, home, end and tab key events
		// sent to the field.
		for (int command : new int[] { -20, -21, -22, -23, -24, -25, 9 })
			code(ime, command);
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
				KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_MOVE_HOME, KeyEvent.KEYCODE_MOVE_END, KeyEvent.KEYCODE_TAB), keys);
		// -13 leaves the field empty.
		code(ime, -13);
		assertEquals("", ime.text());
	}

	@Test
	public void settingsKeyOpensTheSettingsScreenAndStripEntriesRunTheirKeys() throws Exception {
		Ime ime = new Ime();
		// -100 starts MainSettings with FLAG_ACTIVITY_NEW_TASK, which Android requires when the
		// start does not come from an activity.
		code(ime, -100);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainSettings.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// the strip's emoji icon shows the emoji keyboard, whose ABC key goes back to the letters
		assertFalse(ime.service.getCandidateView().hasSuggestions());
		ime.tapStrip(-26);
		assertEquals(app().getString(R.string.emojikbd), shown(ime));
		ime.tap(-26);
		assertEquals(app().getString(R.string.eng_keyboard), shown(ime));
		assertEquals("", ime.text());
	}

	@Test
	public void theStripsUtilityIconAndTheExpandKeyOpenTheEditingKeys() throws Exception {
		Ime ime = new Ime();
		// -120 from the strip opens the editing keys, whose -13 empties the field holding abc.
		ime.editor.setText("abc");
		Ime.idle();
		ime.tapStrip(-120);
		ime.tap(-13);
		assertEquals("", ime.text());
		((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("", "pasted"));
		// The keyboard's own -120 key reaches the same keys, where -12 pastes.
		ime.tap(-120);
		ime.tap(-12);
		assertEquals("pasted", ime.text());
	}

	@Test
	public void keysVibrateAndClickUnlessTheRingerIsSilent() throws Exception {
		// The subclass counts sound effects instead of playing them, and the next line installs it
		// as the audio service.
		AudioManager audio = new AudioManager(app()) {
			@Override
			public void playSoundEffect(int effectType, float volume) {
				sounds++;
			}
		};
		shadowOf(app()).setSystemService(Context.AUDIO_SERVICE, audio);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		prefs().edit().putBoolean(app().getString(R.string.settings_key_sound_on), true).commit();
		Ime ime = new Ime();
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// With no vibration duration set, a key clicks but does not vibrate.
		sounds = 0;
		ime.type("a");
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(1, sounds);
		// The duration is stored as the string "30"; the next key then vibrates for 30 ms.
		prefs().edit().putString(app().getString(R.string.settings_key_vibrate_on_key_press_duration), "30").commit();
		ime.type("b");
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
		assertEquals(2, sounds);
		// After the silent ringer and the RINGER_MODE_CHANGED broadcast, c types without a click,
		// so sounds stays 2.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		app().sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		Ime.idle();
		ime.type("c");
		assertEquals(2, sounds);
		// Back on the normal ringer, d clicks again, so the service follows the broadcast each
		// time.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		app().sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		Ime.idle();
		ime.type("d");
		assertEquals(3, sounds);
		assertEquals("abcd", ime.text());
	}

	@Test
	public void condensedModeIsKeptAndPackageChangesReload() throws Exception {
		Ime ime = new Ime();
		int full = ime.view().keyboard.getMinWidth();
		// -110 narrows the keyboard and stores KeyboardInCondensedMode, so a new Ime starts
		// condensed too.
		code(ime, -110);
		assertTrue(ime.view().keyboard.getMinWidth() < full);
		assertTrue(prefs().getBoolean("KeyboardInCondensedMode", false));
		Ime again = new Ime();
		assertTrue(again.view().keyboard.getMinWidth() < full);
		// -111 restores the full width and clears the flag.
		code(again, -111);
		assertEquals(full, again.view().keyboard.getMinWidth());
		assertFalse(prefs().getBoolean("KeyboardInCondensedMode", true));
		ComposableKeys before = again.view().keyboard;
		// A package-added broadcast makes the service build a new keyboard object, still the
		// English one.
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:some.addon")));
		Ime.idle();
		assertNotSame(before, again.view().keyboard);
		assertEquals(app().getString(R.string.eng_keyboard), shown(again));
	}

	@Test
	public void swipesRunTheKeyCodesTheSettingsBind() throws Exception {
		Ime ime = new Ime();
		ime.type("hel");
		// Swipe bindings are stored as key code strings: swipe up runs -13, swipe left runs -9.
		prefs().edit().putString("swipe_up_action", "-13").putString("swipe_left_action", "-9").commit();
		int w = ime.view().getWidth(), h = ime.view().getHeight();
		// An upward fling clears hel; the leftward fling after it inserts .com.
		fling(ime, w / 2f, h - 5, w / 2f, 5);
		assertEquals("", ime.text());
		fling(ime, w - 5, h / 2f, 5, h / 2f);
		assertEquals(".com", ime.text());
		prefs().edit().putString("pinch_gesture_action", "-9").putString("separate_gesture_action", "-13").commit();
		// gestureHandler is a private field of AnyKeyboardBaseView, so reflection reaches it to
		// call pinch and separate directly.
		Field held = AnyKeyboardBaseView.class.getDeclaredField("gestureHandler");
		held.setAccessible(true);
		GestureHandler gestures = (GestureHandler) held.get(ime.view());
		gestures.onPinch();
		Ime.idle();
		assertEquals(".com.com", ime.text());
		gestures.onSeparate();
		Ime.idle();
		assertEquals("", ime.text());
	}

	private static void fling(Ime ime, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// Five events 10 ms apart: DOWN at the start, three MOVEs at quarter steps, UP at the end;
		// for h = 100 the upward fling passes y 95, 72.5, 50, 27.5 and 5.
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0);
			ime.view().dispatchTouchEvent(e);
			e.recycle();
		}
		Ime.idle();
	}

	@Test
	public void fieldTypesPickTheKeyboardAndPrediction() throws Exception {
		EditorInfo info = new EditorInfo();
		info.inputType = InputType.TYPE_CLASS_NUMBER;
		// A number field starts on the symbols keyboard.
		assertEquals(app().getString(R.string.symbols_keyboard), shown(new Ime(info)));
		// Email and URI fields keep the English letters but commit typing at once, with no
		// composing text and no suggestions.
		for (int variation : new int[] { InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_TEXT_VARIATION_URI }) {
			info = new EditorInfo();
			info.inputType = InputType.TYPE_CLASS_TEXT | variation;
			Ime ime = new Ime(info);
			assertEquals(app().getString(R.string.eng_keyboard), shown(ime));
			ime.type("hel");
			assertEquals("hel", ime.text());
			assertEquals("", ime.composing());
			assertFalse(ime.service.getCandidateView().hasSuggestions());
		}
	}

	@Test
	public void theDragHandleMovesTheFloatingKeyboard() throws Exception {
		// With dnd on, the drag handle is visible.
		prefs().edit().putBoolean("dnd", true).commit();
		Ime ime = new Ime();
		View handle = ime.service.getWindow().findViewById(R.id.dnd_button);
		assertEquals(View.VISIBLE, handle.getVisibility());
		WindowManager.LayoutParams place = ime.service.getWindow().getWindow().getAttributes();
		int width = app().getResources().getDisplayMetrics().widthPixels;
		// A drag 30 right and 100 up moves the window to x 30 and y 100, so y grows as the finger
		// rises.
		drag(handle, 100, 500, 130, 400);
		assertEquals(30, place.x);
		assertEquals(100, place.y);
		// A drag far right and down is held to x = width / 6 and y = 0.
		drag(handle, 100, 500, 100 + width, 900);
		assertEquals(width / 6, place.x);
		assertEquals(0, place.y);
		InputMethodService.Insets insets = new InputMethodService.Insets();
		// The content top inset equals the screen height and the whole frame is touchable.
		ime.service.onComputeInsets(insets);
		assertEquals(app().getResources().getDisplayMetrics().heightPixels, insets.contentTopInsets);
		assertEquals(InputMethodService.Insets.TOUCHABLE_INSETS_FRAME, insets.touchableInsets);
	}

	private static void drag(View handle, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP bracket a single MOVE straight to the end point, each 10 ms apart.
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
		Ime.idle();
	}

	@Test
	public void shiftedDeleteDeletesAWordBack() throws Exception {
		prefs().edit().putBoolean("use_backword", true).commit();
		Ime ime = new Ime();
		ime.editor.setText("one two three");
		ime.editor.setSelection(13);
		Ime.idle();
		// With use_backword on, one -1 tap followed by -5 removes " three" together with the space
		// before it.
		ime.tap(-1);
		ime.tap(-5);
		assertEquals("one two", ime.text());
		// -1 is tapped up to three times until caps lock is on; then -5 deletes only one
		// character.
		for (int i = 0; i < 3 && !ime.view().keyboard.isCapsLocked(); i++)
			ime.tap(-1);
		ime.tap(-5);
		assertEquals("caps lock: one character", "one tw", ime.text());
	}

	@Test
	public void aLetterTypedRightBeforeAWordJoinsIt() throws Exception {
		Ime ime = new Ime();
		ime.editor.setText("hi there");
		ime.editor.setSelection(3);
		// The cursor at 3 sits right before there, so the letters go in without a space, giving hi
		// abthere.
		ime.type("ab");
		assertEquals("hi abthere", ime.text());
	}

	@Test
	public void aNewThemeRecreatesTheViews() throws Exception {
		Ime ime = new Ime();
		AnyKeyboardView before = ime.view();
		// Writing a new theme key recreates the keyboard view; the new view is shown and takes
		// input.
		prefs().edit().putString(app().getString(R.string.settings_key_keyboard_theme_key), "wood").commit();
		Ime.idle();
		assertNotSame(before, ime.view());
		assertTrue(ime.view().isShown());
		ime.type("a");
		assertEquals("a", ime.text());
	}
}
