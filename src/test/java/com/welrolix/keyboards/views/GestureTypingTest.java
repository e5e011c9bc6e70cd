package com.welrolix.keyboards.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.welrolix.Ime;
import com.welrolix.keyboards.Key;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureTypingTest {

	private static Ime start(boolean trace) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("trace_input", trace).commit();
		return new Ime();
	}

	private static void send(Ime ime, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		ime.view().dispatchTouchEvent(event);
		event.recycle();
		ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
		System.out.println("OUT " + action + " " + x + "," + y + " text=[" + ime.text() + "] composing=[" + ime.composing() + "] cands=" + ime.candidates());
	}

	/** A finger goes down on the first letter's key, through the others' keys and lifts on the last. */
	private static void swipe(Ime ime, String letters) {
		long down = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < letters.length(); i++) {
			Key key = ime.key(letters.charAt(i));
			float x1 = ime.view().getPaddingLeft() + key.x + key.width / 2f;
			float y1 = ime.view().getPaddingTop() + key.y + key.height / 2f;
			if (i == 0)
				send(ime, down, MotionEvent.ACTION_DOWN, x1, y1);
			for (int s = i == 0 ? 4 : 1; s <= 4; s++)
				send(ime, down, MotionEvent.ACTION_MOVE, x + (x1 - x) * s / 4, y + (y1 - y) * s / 4);
			x = x1;
			y = y1;
		}
		send(ime, down, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void explore() throws Exception {
		Ime ime = start(true);
		System.out.println("OUT name=" + ime.view().keyboard.getKeyboardName() + " pad=" + ime.view().getPaddingLeft() + "," + ime.view().getPaddingTop());
		int i = 0;
		StringBuilder b = new StringBuilder("OUT keys:");
		for (Key k : ime.view().keyboard.getKeys())
			b.append(' ').append(i++).append('=').append(k.codes[0]);
		System.out.println(b);
		swipe(ime, "helo");
		Ime.idle();
		System.out.println("OUT text=[" + ime.text() + "] composing=[" + ime.composing() + "] cands=" + ime.candidates());
		swipe(ime, "helo");
		Ime.idle();
		System.out.println("OUT text=[" + ime.text() + "] composing=[" + ime.composing() + "] cands=" + ime.candidates());
	}
}
