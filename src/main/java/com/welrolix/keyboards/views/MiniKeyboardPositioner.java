package com.welrolix.keyboards.views;

/**
 * For popup keyboards: the nearest key, however far above or below the finger is, as long as the
 * finger is within the slide allowance of it sideways.
 */
final class MiniKeyboardPositioner extends KeyboardPositioner {

	private final float slideAllowance;

	MiniKeyboardPositioner(final float slideAllowance) {
		this.slideAllowance = slideAllowance;
	}

	@Override
	int getKeyIndex(final int x, final int y) {
		int nearest = -1;
		long best = Long.MAX_VALUE;
		for (int i = 0; i < keys.length; i++) {
			final long d = distanceSquared(keys[i], x, y);
			if (d < best && edgeDistance(x + offsetX, keys[i].x, keys[i].width) <= slideAllowance) {
				best = d;
				nearest = i;
			}
		}
		return nearest;
	}
}
