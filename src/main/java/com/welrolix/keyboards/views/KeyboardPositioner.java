package com.welrolix.keyboards.views;

import com.welrolix.keyboards.ComposableKeys;
import com.welrolix.keyboards.Key;

/**
 * Finds the key a touch falls on. Touches come in view coordinates; the offsets turn them into
 * keyboard coordinates (padding and vertical offset removed).
 */
abstract class KeyboardPositioner {

	Key[] keys;
	int proximityThreshold;
	int offsetX;
	int offsetY;

	Key[] setKeyboard(final ComposableKeys keyboard) {
		keys = keyboard.getKeys().toArray(new Key[0]);
		return keys;
	}

	void setOffsets(final int dx, final float dy) {
		offsetX = dx;
		offsetY = (int) dy;
	}

	void setProximityThreshold(final int threshold) {
		proximityThreshold = threshold;
	}

	void reset() {
		offsetX = 0;
		offsetY = 0;
	}

	/** Index in keys of the key touched at the view point (x, y), or -1. */
	abstract int getKeyIndex(int x, int y);

	/** Square of the distance from the view point (x, y) to the key; 0 inside it. */
	final long distanceSquared(final Key key, final int x, final int y) {
		final long dx = edgeDistance(x + offsetX, key.x, key.width);
		final long dy = edgeDistance(y + offsetY, key.y, key.height);
		return dx * dx + dy * dy;
	}

	static int edgeDistance(final int p, final int start, final int size) {
		return Math.max(0, Math.max(start - p, p - start - size));
	}
}
