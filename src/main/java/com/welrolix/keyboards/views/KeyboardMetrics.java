package com.welrolix.keyboards.views;

import com.welrolix.keyboards.KeyboardGeometry;

/**
 * Sizes a keyboard view reads from its theme, in pixels; popup keyboards are laid out with the width
 * and key height. Nothing reads the gaps and row sizes.
 */
final class KeyboardMetrics implements KeyboardGeometry {

	private int keyboardWidth;
	private float keyHeight;

	@Override
	public int getKeyboardWidth() {
		return keyboardWidth;
	}

	void setKeyboardWidth(final int keyboardWidth) {
		this.keyboardWidth = keyboardWidth;
	}

	void setHorizontalGap(final int horizontalGap) {
	}

	void setVerticalGap(final int verticalGap) {
	}

	@Override
	public float getKeyHeight() {
		return keyHeight;
	}

	void setKeyHeight(final float keyHeight) {
		this.keyHeight = keyHeight;
	}

	void setRowVerticalGap(final float rowVerticalGap) {
	}

	void setRowHeight(final float rowHeight) {
	}
}
