/*
 * Stands in as the gesture handler of an open popup keyboard, forwarding every callback to the
 * parent view's own handler so popup touches reach the same listener as main-keyboard touches.
 * Only handleKeyCode and onCancel also close the popup, each after forwarding; all other callbacks
 * leave it open.
 */
package com.welrolix.keyboards.views;

import android.content.SharedPreferences;

import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.MiniKeyboard;

/**
 * Gesture handler of an open popup keyboard: hands everything to the parent view's handler, and
 * closes the popup once a key is picked or the finger is lifted off its keys.
 */
final class MiniKeyboardOpenListener implements GestureHandler {

	/**
	 * Only the parent is kept; its gestureHandler field is read at each call, so whichever handler
	 * the parent holds at that moment receives the event.
	 */
	private final AnyKeyboardBaseView parent;

	MiniKeyboardOpenListener(final AnyKeyboardBaseView parent, final MiniKeyboard miniKeyboard) {
		this.parent = parent;
	}

	@Override
	public void handleKeyCode(final int primaryCode, final Key key, final int multiTapIndex,
			final int[] nearbyKeyCodes, final boolean fromUI) {
		// Forwarding first means the parent's handler acts on the key while the popup is still
		// showing; the popup closes right after.
		parent.gestureHandler.handleKeyCode(primaryCode, key, multiTapIndex, nearbyKeyCodes, fromUI);
		parent.dismissMiniKeyboard();
	}

	@Override
	public void onCancel() {
		parent.gestureHandler.onCancel();
		parent.dismissMiniKeyboard();
	}

	@Override
	public void commitCharSequence(final CharSequence text) {
		// Committing text leaves the popup open; only a picked key or a cancel closes it.
		parent.gestureHandler.commitCharSequence(text);
	}

	@Override
	public void onKeyRepeatStart() {
		parent.gestureHandler.onKeyRepeatStart();
	}

	@Override
	public void onKeyPressFeedback(final int primaryCode) {
		parent.gestureHandler.onKeyPressFeedback(primaryCode);
	}

	@Override
	public void onKeyReleaseFeedback(final int primaryCode) {
		parent.gestureHandler.onKeyReleaseFeedback(primaryCode);
	}

	@Override
	public void deleteBeforeCursor(final int count) {
		parent.gestureHandler.deleteBeforeCursor(count);
	}

	@Override
	public SharedPreferences getDefaultPrefs() {
		return parent.gestureHandler.getDefaultPrefs();
	}

	@Override
	public void beginBatch() {
		parent.gestureHandler.beginBatch();
	}

	@Override
	public void endBatch() {
		parent.gestureHandler.endBatch();
	}

	@Override
	public void onSwipeUp() {
		parent.gestureHandler.onSwipeUp();
	}

	@Override
	public void onSwipeDown() {
		parent.gestureHandler.onSwipeDown();
	}

	@Override
	public void onSwipeLeft() {
		parent.gestureHandler.onSwipeLeft();
	}

	@Override
	public void sendDirectionalKey(final boolean onSpaceBar) {
		parent.gestureHandler.sendDirectionalKey(onSpaceBar);
	}

	@Override
	public void onPinch() {
		parent.gestureHandler.onPinch();
	}

	@Override
	public void onSeparate() {
		parent.gestureHandler.onSeparate();
	}
}
