package com.welrolix.keyboards.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.welrolix.keyboards.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas that notes the colours of the shapes, texts and lines drawn on it: "ff828282",
 * "q ff2b2b2b", "line 6.0 ffff4081"... (as a graphics-mode-free stand-in for pixels).
 */
public class RecordingCanvas extends Canvas {

	private final View view;
	private final Key key;
	private final List<String> drawn = new ArrayList<String>();
	private float dx, dy;

	private RecordingCanvas(View view, Key key) {
		super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		this.view = view;
		this.key = key;
	}

	/** Draws the view, laid out first if it is not yet, and gives what is drawn on the key (or anywhere, if null). */
	public static List<String> draw(View view, Key key) {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(view.getResources().getDisplayMetrics().widthPixels,
					View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		RecordingCanvas canvas = new RecordingCanvas(view, key);
		view.draw(canvas);
		return canvas.drawn;
	}

	@Override
	public void translate(float x, float y) {
		dx += x;
		dy += y;
		super.translate(x, y);
	}

	@Override
	public void drawRoundRect(RectF r, float rx, float ry, Paint paint) {
		note("", paint);
		super.drawRoundRect(r, rx, ry, paint);
	}

	@Override
	public void drawRect(RectF r, Paint paint) {
		note("", paint);
		super.drawRect(r, paint);
	}

	@Override
	public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
		note(text.subSequence(start, end) + " ", paint);
		super.drawText(text, start, end, x, y, paint);
	}

	@Override
	public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
		note("line " + paint.getStrokeWidth() + " ", paint);
		super.drawLine(x0, y0, x1, y1, paint);
	}

	private void note(String text, Paint paint) {
		if (key == null || key.isInside((int) dx - view.getPaddingLeft(), (int) dy - view.getPaddingTop()))
			drawn.add(text + Integer.toHexString(paint.getColor()));
	}
}
