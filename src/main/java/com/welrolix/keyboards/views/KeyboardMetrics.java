package com.welrolix.keyboards.views;

import com.welrolix.keyboards.KeyboardGeometry;

/**
 * Sizes a keyboard view reads from its theme, in pixels; popup keyboards are laid out with them.
 */
final class KeyboardMetrics implements KeyboardGeometry {

	private int keyboardWidth;
	private int horizontalGap;
	private int verticalGap;
	private float keyHeight;
	private float rowVerticalGap;
	private float rowHeight;

	@Override
	public int getKeyboardWidth() {
		return keyboardWidth;
	}

	void setKeyboardWidth(final int keyboardWidth) {
		this.keyboardWidth = keyboardWidth;
	}

	@Override
	public int getHorizontalGap() {
		return horizontalGap;
	}

	void setHorizontalGap(final int horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

	void setVerticalGap(final int verticalGap) {
		this.verticalGap = verticalGap;
	}

	@Override
	public float getKeyHeight() {
		return keyHeight;
	}

	void setKeyHeight(final float keyHeight) {
		this.keyHeight = keyHeight;
	}

	void setRowVerticalGap(final float rowVerticalGap) {
		this.rowVerticalGap = rowVerticalGap;
	}

	void setRowHeight(final float rowHeight) {
		this.rowHeight = rowHeight;
	}
}
