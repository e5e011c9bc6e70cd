/*
 * Robolectric tests of the keyboard view's touch handling and drawing. They cover pressed-key
 * colours, the key preview, long-press popups, delete repeat, flings bound to key codes, pinch
 * resizing, themes, enter-key labels, shift labels and the candidate strip paged by a hardware
 * keyboard. Touches are built as MotionEvents and dispatched straight to the view, and each is
 * followed by looper idling so that work the view posts gets to run. Drawing is checked through
 * RecordingCanvas, which returns label-and-hex-colour strings for the region of one key or for the
 * whole view. downTime is shared state that the touch helpers set on ACTION_DOWN and reuse for the
 * rest of that gesture.
 */
package com.welrolix.keyboards.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.SyneTec.android.ZenneRa.R;

import com.welrolix.Ime;
import com.welrolix.keyboards.Key;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KeyboardViewTest {

	/**
	 * Hex ARGB colours that RecordingCanvas records for a key face at rest and while pressed, with
	 * the settings a fresh Ime starts with.
	 */
	private static final String KEY_FACE = "ff828282", KEY_PRESSED = "ff4f86c6";

	private Ime ime;
	/**
	 * Time of the last ACTION_DOWN, reused as the down time of every later event in the same
	 * gesture.
	 */
	private long downTime;

	/**
	 * x and y are keyboard coordinates, as Key positions are, so the view's padding is added to
	 * land on the intended key. Idling after each event runs whatever is already due on the main
	 * looper.
	 */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, ime.view().getPaddingLeft() + x,
				ime.view().getPaddingTop() + y, 0);
		ime.view().dispatchTouchEvent(event);
		event.recycle();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Touches the key's centre shifted right by dx, so a test can move within one key or onto its
	 * neighbour.
	 */
	private void touch(int action, Key key, float dx) {
		touch(action, key.x + key.width / 2f + dx, key.y + key.height / 2f);
	}

	/** A finger crosses the keyboard from (x0, y0) to (x1, y1) in 50 ms. */
	private void fling(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// Seven events 10 ms apart: DOWN at step 0, MOVEs at steps 1 to 5, and UP at step 6, which
		// reuses the time and position of step 5. f runs 0, 0.2 and so on up to 1. Unlike touch,
		// these coordinates get no padding added.
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float f = Math.min(i, 5) / 5f;
			MotionEvent event = MotionEvent.obtain(t, t + Math.min(i, 5) * 10, action, x0 + (x1 - x0) * f,
					y0 + (y1 - y0) * f, 0);
			ime.view().dispatchTouchEvent(event);
			event.recycle();
		}
		// The looper idles only once the whole fling is sent, so no timed press handling runs
		// between its events.
		Ime.idle();
	}

	/**
	 * Advances the main looper clock by ms and runs what falls due, which is what triggers long
	 * presses and key repeat.
	 */
	private static void idle(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** What is drawn on the key: "ff828282", "q ff2b2b2b"... */
	private List<String> draw(Key key) {
		return RecordingCanvas.draw(ime.view(), key);
	}

	@Test
	public void keysAreDrawnAndThePressedKeyStandsOut() throws Exception {
		ime = new Ime();
		Key q = ime.key('q'), w = ime.key('w');
		List<String> drawn = draw(q);
		// The message prints the whole record when either the face colour or the label entry is
		// missing.
		assertTrue(drawn.toString(), drawn.contains(KEY_FACE) && drawn.contains("q ff2b2b2b"));

		// While q is held only q's face turns to the pressed colour; w keeps the resting one, and
		// releasing q restores it.
		touch(MotionEvent.ACTION_DOWN, q, 0);
		assertTrue(draw(q).contains(KEY_PRESSED));
		assertTrue(draw(w).contains(KEY_FACE));
		touch(MotionEvent.ACTION_UP, q, 0);
		assertTrue(draw(q).contains(KEY_FACE));
	}

	@Test
	public void touchesTypeTheKeyUnderTheFingerAndHeldDeleteRepeats() throws Exception {
		ime = new Ime();
		Key q = ime.key('q'), w = ime.key('w');
		touch(MotionEvent.ACTION_DOWN, q, 0);
		// A move of a third of the key width stays on q, so q is typed. The next gesture goes down
		// on q and is released on w, and it types w.
		touch(MotionEvent.ACTION_MOVE, q, q.width / 3f);
		touch(MotionEvent.ACTION_UP, q, q.width / 3f);
		touch(MotionEvent.ACTION_DOWN, q, 0);
		touch(MotionEvent.ACTION_MOVE, w, 0);
		touch(MotionEvent.ACTION_UP, w, 0);
		assertEquals("qw", ime.text());

		// The field is set directly and the cursor placed at its end, so the held delete removes
		// characters from the end.
		ime.editor.setText("abcdef");
		ime.editor.setSelection(6);
		Ime.idle();
		touch(MotionEvent.ACTION_DOWN, ime.key(-5), 0);
		// After 420 ms one character is gone, and 100 ms more removes two further ones, so repeats
		// run faster than the first delay. After release nothing more is deleted.
		idle(420);
		assertEquals("abcde", ime.text());
		idle(100);
		assertEquals("abc", ime.text());
		touch(MotionEvent.ACTION_UP, ime.key(-5), 0);
		Ime.idle();
		assertEquals("abc", ime.text());
	}

	@Test
	public void pressShowsThePreviewOfTheKeyAboveIt() throws Exception {
		ime = new Ime();
		AnyKeyboardView view = ime.view();
		Key m = ime.key('m');
		touch(MotionEvent.ACTION_DOWN, m, 0);
		assertTrue(view.previewPopup.isShowing());
		assertEquals("m", view.previewText.getText().toString());
		// The preview's window is compared in window coordinates: it is centred horizontally on m
		// and its bottom edge lies above m's top.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) view.previewPopup.getContentView()
				.getRootView().getLayoutParams();
		assertEquals(at[0] + m.x + m.width / 2, place.x + place.width / 2);
		assertTrue(place.y + place.height < at[1] + m.y);
		touch(MotionEvent.ACTION_UP, m, 0);
		Ime.idle();
		assertFalse(view.previewPopup.isShowing());
		// After shift, the preview of the same key shows the capital letter.
		ime.tap(-1);
		touch(MotionEvent.ACTION_DOWN, m, 0);
		assertEquals("M", view.previewText.getText().toString());
	}

	@Test
	public void longPressOpensThePopupWhereASlidePicksACharacter() throws Exception {
		ime = new Ime();
		AnyKeyboardView view = ime.view();
		Key d = ime.key('d');
		touch(MotionEvent.ACTION_DOWN, d, 0);
		// Holding for one second opens the mini keyboard of d's popup characters, already measured
		// with a non-zero height.
		idle(1000);
		assertTrue(view.isMiniKeyboardShowing());
		assertTrue(view.miniKeyboardView.getMeasuredHeight() > 0);
		StringBuilder labels = new StringBuilder();
		for (Key key : view.miniKeyboardView.keyboard.getKeys())
			labels.append(key.label);
		assertEquals("ďđð", labels.toString());
		// Sliding one key width right while still down selects the second popup key; release then
		// types it and closes the popup.
		touch(MotionEvent.ACTION_MOVE, d, d.width);
		touch(MotionEvent.ACTION_UP, d, d.width);
		assertFalse(view.isMiniKeyboardShowing());
		assertEquals("đ", ime.text());

		// The popup of n would pass the right edge: moved left, it has its 2nd key under the finger.
		Key n = ime.key('n');
		touch(MotionEvent.ACTION_DOWN, n, 0);
		idle(1000);
		touch(MotionEvent.ACTION_UP, n, 0);
		assertEquals("đń", ime.text());
	}

	@Test
	public void flingsRunTheBoundKeyCodes() throws Exception {
		ime = new Ime();
		AnyKeyboardView view = ime.view();
		float w = view.getWidth(), h = view.getHeight();
		// An upward fling from the bottom edge sets shift. The 10 px drag that follows counts as a
		// tap on the middle key and types G, which is capital because of that shift.
		fling(w / 2, h - 5, w / 2, 5);
		assertTrue("up: shift", ime.view().isShifted());
		fling(w / 2, h / 2, w / 2 + 10, h / 2);
		assertEquals("a short drag types a key", "G", ime.text());
		// A right-to-left fling switches to the keyboard named Symbols.
		fling(w - 10, h / 2, 10, h / 2);
		assertEquals("left: symbols", "Symbols", ime.view().keyboard.getKeyboardName());

		// The new bindings are written mid-test, and the view is expected to use them without
		// being rebuilt.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("swipe_down_action", "-2").putString("swipe_right_space_bar_action", "-5").commit();
		fling(w / 2, 5, w / 2, h - 5);
		// Down, now bound to -2, goes from Symbols back to English. The space-bar fling bound to
		// -5 then deletes the G typed earlier.
		assertEquals("down: bound to -2", "English", ime.view().keyboard.getKeyboardName());
		Key space = ime.key(32);
		fling(space.x + 5, space.y + 5, w - 5, space.y + 5);
		assertEquals("right from the space bar: bound to delete", "", ime.text());
	}

	@Test
	public void aPinchCondensesTheKeysAndASpreadWidensThemTypingNothing() throws Exception {
		ime = new Ime();
		int width = ime.key('a').width;
		// The test treats 0.9 to 0.3 as a pinch and 0.3 to 0.9 as a spread. Key width shrinks and
		// then returns exactly to its starting value, and neither gesture types anything.
		ime.twoFingers(0.9f, 0.3f);
		assertTrue("pinch: condensed", ime.key('a').width < width);
		ime.twoFingers(0.3f, 0.9f);
		assertEquals("spread: full width", width, ime.key('a').width);
		assertEquals("", ime.text());
		ime.type("ab");
		assertEquals("the fingers of a pinch are let go", "ab", ime.text());
	}

	@Test
	public void theChosenThemeColoursTheKeysAndTheStrip() throws Exception {
		ime = new Ime();
		assertTrue(draw(ime.key('q')).contains("q ff2b2b2b"));
		// Changing the theme preference and idling recolours the key face and label, and the
		// candidate strip's words follow the same theme.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("settings_key_keyboard_theme_key", "new_year").commit();
		Ime.idle();
		List<String> drawn = draw(ime.key('q'));
		assertTrue(drawn.toString(), drawn.contains("ffffebee") && drawn.contains("q ff7f0000"));
		ime.type("th");
		drawn = RecordingCanvas.draw(ime.service.getCandidateView(), null);
		assertTrue(drawn.toString(), drawn.contains("the ffffcdd2") && drawn.contains("that ffa5d6a7"));
	}

	@Test
	public void theEnterKeyFollowsTheFieldsAction() throws Exception {
		// Each case pairs an IME action with either the enter icon expected or the word drawn on
		// the key; IME_ACTION_NONE expects the plain enter icon.
		Object[][] cases = { { EditorInfo.IME_ACTION_NONE, R.drawable.key_enter },
				{ EditorInfo.IME_ACTION_GO, R.drawable.key_enter_go }, { EditorInfo.IME_ACTION_SEARCH, R.drawable.key_enter_search },
				{ EditorInfo.IME_ACTION_DONE, R.drawable.key_enter_done }, { EditorInfo.IME_ACTION_SEND, "Send" },
				{ EditorInfo.IME_ACTION_NEXT, "Next" } };
		// A new Ime is built per case because the EditorInfo is supplied when the Ime is
		// constructed.
		for (Object[] c : cases) {
			EditorInfo info = new EditorInfo();
			info.inputType = InputType.TYPE_CLASS_TEXT;
			info.imeOptions = (Integer) c[0];
			ime = new Ime(info);
			Key enter = ime.key(10);
			String drawn = draw(enter).toString();
			if (c[1] instanceof String)
				assertTrue(drawn, drawn.contains(c[1] + " "));
			else
				assertTrue("the icon with the action's word", ((BitmapDrawable) enter.icon.getCurrent()).getBitmap()
						.sameAs(((BitmapDrawable) ime.service.getDrawable((Integer) c[1])).getBitmap()));
		}
	}

	@Test
	public void keysCarryTheirWordsAndShiftShowsShiftAndCapsLock() throws Exception {
		ime = new Ime();
		Key shift = ime.key(-1), q = ime.key('q');
		// RecordingCanvas appends a space to every drawn text, which is why the checks look for
		// labels followed by a space.
		assertTrue(draw(ime.key(32)).toString(), draw(ime.key(32)).toString().contains("space "));
		assertTrue(draw(ime.key(-5)).toString().contains("Del "));
		assertTrue(draw(shift).toString(), draw(shift).toString().contains("shift "));
		// Shift cycles through three labels: SHIFT after one tap, CAPS after two, and shift again
		// after three, with q's label following the case.
		ime.tap(-1);
		assertTrue(draw(shift).toString(), draw(shift).toString().contains("SHIFT "));
		assertTrue(draw(q).contains("Q ff2b2b2b"));
		ime.tap(-1);
		assertTrue(draw(shift).toString(), draw(shift).toString().contains("CAPS "));
		ime.tap(-1);
		assertTrue(draw(shift).toString().contains("shift "));
		assertTrue(draw(q).contains("q ff2b2b2b"));
	}

	@Test
	public void withAHardKeyboardTheStripShowsNineWordsAPageAndDigitsPickOnThePageShown() throws Exception {
		// 360 px hold nine cells of 40: the ninth word ends at the right edge and stays on page one.
		RuntimeEnvironment.setQualifiers("+w360dp");
		ime = new Ime();
		Resources res = ime.service.getResources();
		// A hardware keyboard is reported present by updating the resources' configuration and
		// passing it to the service's onConfigurationChanged.
		Configuration config = new Configuration(res.getConfiguration());
		config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
		res.updateConfiguration(config, res.getDisplayMetrics());
		ime.service.onConfigurationChanged(config);
		ime.type("th");
		// Index 9 is the first word of the second page of nine. DPAD_DOWN moves the strip to that
		// page, and digit 1 then picks that word.
		String tenth = ime.candidates().get(9).toString();
		ime.press(KeyEvent.KEYCODE_DPAD_DOWN);
		ime.press(KeyEvent.KEYCODE_1);
		// trim ignores any space committed around the word.
		assertEquals(tenth, ime.text().trim());
	}
}
