package com.welrolix.keyboards.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns a fling across a third of the keyboard into a swipe for the gesture handler. A fling to
 * the right tells whether it started on the space key. Two fingers that close are a pinch, two
 * that part a spread (onSeparate); the keys under them are let go unsent.
 */
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements
		ScaleGestureDetector.OnScaleGestureListener {

	private static final float MIN_VELOCITY_DP = 400;

	private final AnyKeyboardBaseView view;
	private final SwipeTracker tracker;
	private float startSpan;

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

	@Override
	public boolean onScaleBegin(final ScaleGestureDetector detector) {
		startSpan = detector.getCurrentSpan();
		view.touchDispatcher.cancelAllPointers();
		return true;
	}

	@Override
	public boolean onScale(final ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(final ScaleGestureDetector detector) {
		// An unchanged span: the fingers came closer than the detector's least span at the next
		// move after the scale began, which a pinch does.
		if (detector.getCurrentSpan() <= startSpan) {
			view.gestureHandler.onPinch();
		} else {
			view.gestureHandler.onSeparate();
		}
	}
}
