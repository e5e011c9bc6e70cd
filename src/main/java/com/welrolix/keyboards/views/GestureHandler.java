package com.welrolix.keyboards.views;

import com.welrolix.KeyboardListener;

/**
 * What a keyboard view reports: keys, through KeyboardListener, each touch event bracketed by
 * beginBatch and endBatch, flings, pinches and spreads.
 */
public interface GestureHandler extends KeyboardListener {

	void beginBatch();

	void endBatch();

	void onSwipeUp();

	void onSwipeDown();

	void onSwipeLeft();

	/** A fling to the right; onSpaceBar when it started on the space key. */
	void sendDirectionalKey(boolean onSpaceBar);

	void onPinch();

	void onSeparate();
}
