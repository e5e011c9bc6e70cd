package com.welrolix.keyboards.views;

/**
 * The key under the touch, else the nearest key within the proximity threshold.
 */
final class DefaultKeyboardPositioner extends KeyboardPositioner {

	@Override
	int getKeyIndex(final int x, final int y) {
		int nearest = -1;
		long best = (long) proximityThreshold * proximityThreshold;
		for (int i = 0; i < keys.length; i++) {
			final long d = distanceSquared(keys[i], x, y);
			if (d == 0) {
				return i;
			}
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		return nearest;
	}
}
