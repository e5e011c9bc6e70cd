package com.welrolix.keyboards.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.welrolix.Ime;
import com.welrolix.keyboards.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardViewTest {

	@Test
	public void probe() throws Exception {
		Ime ime = new Ime();
		AnyKeyboardView v = ime.view();
		System.out.println("OUT size " + v.getWidth() + "x" + v.getHeight() + " pad " + v.getPaddingLeft() + "," + v.getPaddingTop() + " kb " + v.keyboard.getKeyboardName() + " attached " + v.isAttachedToWindow());
		Key q = ime.key('q');
		System.out.println("OUT q " + q.x + "," + q.y + " " + q.width + "x" + q.height);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int cx = v.getPaddingLeft() + q.x + q.width / 2, cy = v.getPaddingTop() + q.y + q.height / 2;
		StringBuilder sb = new StringBuilder();
		for (int x = v.getPaddingLeft() + q.x; x < v.getPaddingLeft() + q.x + q.width; x += 4) sb.append(Integer.toHexString(b.getPixel(x, cy))).append(' ');
		System.out.println("OUT row " + sb);
		System.out.println("OUT corner " + Integer.toHexString(b.getPixel(0, 0)) + " preview " + v.previewPopup.isShowing() + " enabled " + v.previewEnabled);
		ime.touch(MotionEvent.ACTION_DOWN, q);
		System.out.println("OUT after down preview " + v.previewPopup.isShowing() + " text " + (v.previewText == null ? null : v.previewText.getText()));
		Ime.idle();
		System.out.println("OUT after idle preview " + v.previewPopup.isShowing() + " popup " + v.isMiniKeyboardShowing() + " text " + ime.text());
		ime.touch(MotionEvent.ACTION_UP, q);
		Ime.idle();
		System.out.println("OUT text [" + ime.text() + "] preview " + v.previewPopup.isShowing());
	}
}
