package com.welrolix.keyboards.views;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Measures how fast the first finger moves during one touch, in pixels per second.
 */
final class SwipeTracker {

	private final VelocityTracker velocityTracker = VelocityTracker.obtain();

	void addMovement(final MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			velocityTracker.clear();
		}
		velocityTracker.addMovement(event);
		velocityTracker.computeCurrentVelocity(1000);
	}

	float getXVelocity() {
		return velocityTracker.getXVelocity();
	}

	float getYVelocity() {
		return velocityTracker.getYVelocity();
	}
}
