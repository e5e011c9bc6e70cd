package com.welrolix.keyboards.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welrolix.Ime;
import com.welrolix.keyboards.Key;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardViewTest {

	private Ime ime;
	private long down;

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) down = now;
		MotionEvent e = MotionEvent.obtain(down, now, action, x, y, 0);
		ime.view().dispatchTouchEvent(e);
		e.recycle();
		ShadowLooper.idleMainLooper();
	}

	private static void wait(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void probe() throws Exception {
		ime = new Ime();
		AnyKeyboardView v = ime.view();
		ime.type("abc");
		System.out.println("OUT typed [" + ime.text() + "] comp [" + ime.composing() + "]");
		ime.tap(-5);
		System.out.println("OUT tap del [" + ime.text() + "] comp [" + ime.composing() + "]");
		ime.type(" ");
		System.out.println("OUT space [" + ime.text() + "] comp [" + ime.composing() + "]");
		Key del = ime.key(-5);
		touch(MotionEvent.ACTION_DOWN, del.x + 5, del.y + 5);
		System.out.println("OUT del down [" + ime.text() + "] repeat " + v.uiHandler.isInKeyRepeat() + " idx " + v.keyboardPositioner.getKeyIndex((int) del.x + 5, del.y + 5) + " cur " + v.getPointerTracker(0).getCurrentKey().codes[0]);
		wait(460);
		System.out.println("OUT del 460 [" + ime.text() + "]");
		wait(100);
		System.out.println("OUT del 560 [" + ime.text() + "]");
		touch(MotionEvent.ACTION_UP, del.x + 5, del.y + 5);
		System.out.println("OUT del up [" + ime.text() + "]");
		// fling left
		long t = SystemClock.uptimeMillis();
		float y0 = 60;
		MotionEvent d = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y0, 0);
		v.dispatchTouchEvent(d);
		for (int i = 1; i <= 5; i++) {
			MotionEvent m = MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 50, y0, 0);
			v.dispatchTouchEvent(m);
		}
		MotionEvent u = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y0, 0);
		v.dispatchTouchEvent(u);
		Ime.idle();
		System.out.println("OUT after fling kb " + ime.view().keyboard.getKeyboardName() + " text [" + ime.text() + "]");
	}
}
