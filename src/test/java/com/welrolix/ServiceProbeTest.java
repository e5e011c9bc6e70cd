package com.welrolix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceProbeTest {
	static void p(String w, Ime ime) {
		System.out.println("OUT " + w + " [" + ime.text().replace("\n", "\\n") + "] sel=" + ime.editor.getSelectionStart() + " comp=[" + ime.composing() + "] kb=" + ime.view().keyboard.getKeyboardName() + " wf=" + ime.editor.hasWindowFocus());
	}
	@Test
	public void probe() throws Exception {
		Ime ime = new Ime();
		p("start", ime);
		ime.type("hel");
		p("typed", ime);
		ime.press(KeyEvent.KEYCODE_ENTER);
		p("enter1", ime);
		ime.press(KeyEvent.KEYCODE_ENTER);
		p("enter2", ime);
		ime.type("ab");
		p("ab", ime);
		ime.service.handleKeyCode(-20, null, -1, new int[] { -20 }, false);
		Ime.idle();
		p("left", ime);
		ime.editor.getViewRootImpl().windowFocusChanged(true);
		Ime.idle();
		ime.service.handleKeyCode(-20, null, -1, new int[] { -20 }, false);
		Ime.idle();
		p("left-focused", ime);
		ime.press(KeyEvent.KEYCODE_ENTER);
		p("enter3", ime);
		// strip
		CandidateProbe.run(ime);
	}
	static class CandidateProbe {
		static void run(Ime ime) {
			com.welrolix.keyboards.views.CandidateView cv = ime.service.getCandidateView();
			System.out.println("OUT cv " + cv.getWidth() + "x" + cv.getHeight() + " sugg=" + cv.getSuggestions() + " hw=" + ime.service.isHardKeyboardHidden() + " cfg=" + ime.service.getResources().getConfiguration().hardKeyboardHidden);
			ime.service.handleKeyCode(-2, null, -1, new int[] { -2 }, false);
			Ime.idle();
			p("symbols", ime);
			System.out.println("OUT sugg=" + cv.getSuggestions());
			Bitmap b = Bitmap.createBitmap(Math.max(1, cv.getWidth()), Math.max(1, cv.getHeight()), Bitmap.Config.ARGB_8888);
			long t = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, cv.getHeight() / 2f, 0);
			cv.dispatchTouchEvent(e);
			cv.draw(new Canvas(b));
			e = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, cv.getHeight() / 2f, 0);
			cv.dispatchTouchEvent(e);
			Ime.idle();
			p("strip-tap", ime);
		}
	}
}
