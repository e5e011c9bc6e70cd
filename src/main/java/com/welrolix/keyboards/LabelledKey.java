package com.welrolix.keyboards;

import android.graphics.drawable.Drawable;

/**
 * A key drawn with its own label, shifted label, background and hint.
 */
public class LabelledKey extends Key {

	private static final int[] STATE_NORMAL = {};
	private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };

	public CharSequence shiftedLabel;
	public Drawable background;
	public boolean modifier;
	public boolean highlightText;
	public int hintCode;
	public boolean pressed;

	public int[] getCurrentDrawableState() {
		return pressed ? STATE_PRESSED : STATE_NORMAL;
	}
}
