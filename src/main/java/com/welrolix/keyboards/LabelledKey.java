package com.welrolix.keyboards;

import android.graphics.drawable.Drawable;

/**
 * A key drawn with its own label, shifted label, background and hint.
 */
public class LabelledKey extends Key {

	private static final int[] STATE_NORMAL = {};

	public CharSequence shiftedLabel;
	public Drawable background;
	public boolean modifier;
	public boolean highlightText;
	public int hintCode;

	public int[] getCurrentDrawableState() {
		return STATE_NORMAL;
	}
}
