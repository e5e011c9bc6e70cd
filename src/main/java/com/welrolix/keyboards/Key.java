package com.welrolix.keyboards;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One key of a keyboard. Geometry is in pixels relative to the keyboard. Keys are compared by
 * identity.
 */
public class Key {

	public int[] codes;
	public CharSequence label;
	public Drawable icon;
	public Drawable iconPreview;
	public int x;
	public int y;
	public int width;
	public int height;
	public int gap;
	/** XML resource of the popup keyboard, 0 for none. */
	public int popupResId;
	public CharSequence popupCharacters;
	/** Edge flags: 1 left, 2 right, 4 top, 8 bottom. */
	public int flags;
	public Object value;
	public CharSequence text;
	/** Text to compose instead of the key code, used once. */
	public CharSequence composeText;
	/** Words offered as candidates for this key. */
	public List candidates;

	public boolean isInside(int x, int y) {
		return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
	}
}
