package com.welrolix.keyboards.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a fling across a third of the keyboard into a swipe for the gesture handler. A fling to
 * the right tells whether it started on the space key.
 */
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final float MIN_VELOCITY_DP = 400;

	private final AnyKeyboardBaseView view;
	private final SwipeTracker tracker;

	SwipeGestureListener(final AnyKeyboardBaseView view, final SwipeTracker tracker) {
		this.view = view;
		this.tracker = tracker;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
			final float velocityY) {
		final float minVelocity = MIN_VELOCITY_DP * view.getResources().getDisplayMetrics().density;
		final float dx = e2.getX() - e1.getX();
		final float dy = e2.getY() - e1.getY();
		final GestureHandler handler = view.gestureHandler;
		if (Math.abs(dx) > Math.abs(dy)) {
			if (Math.abs(dx) < view.getWidth() / 3 || Math.abs(tracker.getXVelocity()) < minVelocity) {
				return false;
			}
			if (dx < 0) {
				handler.onSwipeLeft();
			} else {
				final KeyboardPositioner positioner = view.keyboardPositioner;
				final int index = positioner.getKeyIndex((int) e1.getX(), (int) e1.getY());
				handler.sendDirectionalKey(index >= 0 && positioner.keys[index].codes[0] == 32);
			}
		} else {
			if (Math.abs(dy) < view.getHeight() / 3 || Math.abs(tracker.getYVelocity()) < minVelocity) {
				return false;
			}
			if (dy < 0) {
				handler.onSwipeUp();
			} else {
				handler.onSwipeDown();
			}
		}
		return true;
	}
}
