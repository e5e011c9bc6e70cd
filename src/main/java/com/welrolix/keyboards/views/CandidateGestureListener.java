package com.welrolix.keyboards.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Drag on the candidate strip: once the finger has moved sideways more than the narrowest
 * candidate, the touch picks nothing and the strip pages the other way.
 */
final class CandidateGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final CandidateView view;
	private final int minTouchWidth;

	CandidateGestureListener(final CandidateView view, final int minTouchWidth) {
		this.view = view;
		this.minTouchWidth = minTouchWidth;
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		view.ignoreTouch = false;
		return false;
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
			final float distanceY) {
		final float dx = e2.getX() - e1.getX();
		if (view.ignoreTouch || Math.abs(dx) < minTouchWidth) {
			return false;
		}
		view.ignoreTouch = true;
		if (dx < 0) {
			view.pageRight();
		} else {
			view.pageLeft();
		}
		return true;
	}
}
