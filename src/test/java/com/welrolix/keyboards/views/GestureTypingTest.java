package com.welrolix.keyboards.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.welrolix.Ime;
import com.welrolix.keyboards.Key;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GestureTypingTest {

	/** The trail in trace_pink, 6 pixels wide (trace_width 3). */
	private static final String PINK_6 = "line 6.0 ffff4081";

	private Ime ime;
	private long down;

	private static SharedPreferences.Editor prefs(boolean trace) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("trace_input", trace);
	}

	private float[] centre(char letter) {
		Key key = ime.key(letter);
		return new float[] { ime.view().getPaddingLeft() + key.x + key.width / 2f,
				ime.view().getPaddingTop() + key.y + key.height / 2f };
	}

	private void send(int action, float[] p) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
		ime.view().dispatchTouchEvent(event);
		event.recycle();
		ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
	}

	/** A finger goes down on the first letter's key and moves through the others' keys, still down. */
	private float[] swipe(String letters) {
		down = SystemClock.uptimeMillis();
		float[] p = centre(letters.charAt(0));
		send(MotionEvent.ACTION_DOWN, p);
		send(MotionEvent.ACTION_MOVE, p);
		for (char letter : letters.substring(1).toCharArray()) {
			float[] q = centre(letter);
			for (int s = 1; s <= 4; s++)
				send(MotionEvent.ACTION_MOVE, new float[] { p[0] + (q[0] - p[0]) * s / 4, p[1] + (q[1] - p[1]) * s / 4 });
			p = q;
		}
		return p;
	}

	private List<String> draw() {
		return RecordingCanvas.draw(ime.view(), null);
	}

	/** A finger taps the given third of the candidate strip, drawn as the screen draws it. */
	private void tapStrip(int slot) {
		CandidateView view = ime.service.getCandidateView();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
					view.getWidth() * (2 * slot + 1) / 6f, view.getHeight() / 2f, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		Ime.idle();
	}

	@Test
	public void swipeThroughHeloComposesHelloAndOffersTheOtherMatches() throws Exception {
		prefs(true).commit();
		ime = new Ime();
		float[] end = swipe("helo");
		// while the finger moves, the words so far are offered through the delete key, which deletes nothing
		assertEquals("", ime.text());
		assertEquals("[hell, hel]", ime.candidates().toString());
		send(MotionEvent.ACTION_UP, end);
		Ime.idle();
		assertEquals("hello", ime.text());
		assertEquals("hello", ime.composing());
		// the word the corner keys spell, the best match (a dictionary word, kept in the middle), the
		// other words from the first key to the last (or its neighbours), then the dictionary's words
		// one letter away; "he" and "her" lie on the path but do not end on it
		assertEquals("[helo, hello, hell, cello, hellos, hells, jello]", ime.candidates().toString());
		// the next swipe first ends this word with a space
		send(MotionEvent.ACTION_UP, swipe("helo"));
		Ime.idle();
		assertEquals("hello hello", ime.text());
		tapStrip(2);
		assertEquals("hello hell ", ime.text());
	}

	@Test
	public void trailShowsInTheChosenColourAndWidth() throws Exception {
		prefs(true).putString("trace_color", "3").putString("trace_width", "3").putBoolean("save_trace", true).commit();
		ime = new Ime();
		draw();
		float[] end = swipe("hl");
		assertTrue(draw().contains(PINK_6));
		send(MotionEvent.ACTION_UP, end);
		// save_trace: the next frame still shows the trail, the one after does not
		assertTrue(draw().contains(PINK_6));
		assertFalse(draw().contains(PINK_6));
		Ime.idle();
		// no word runs from h to l: the swiped keys are composed
		assertEquals("hl", ime.text());
	}

	@Test
	public void withTraceInputOffTheSameTouchesTypeKeys() throws Exception {
		prefs(false).commit();
		ime = new Ime();
		send(MotionEvent.ACTION_UP, swipe("helo"));
		Ime.idle();
		assertEquals("o", ime.text());
	}
}
