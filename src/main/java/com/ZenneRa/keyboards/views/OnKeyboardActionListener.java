/*
 * Callbacks a keyboard view sends to its listener: key presses, releases and key codes, committed
 * text, four swipe directions, pinch, separate and multi-tap gestures, cancel, and a start and end
 * pair that brackets input connection edits.
 */
package com.ZenneRa.keyboards.views;

import com.welrolix.keyboards.Key;

/**
 * Listener for virtual keyboard events.
 */
public interface OnKeyboardActionListener {
	
    void onRelease(int primaryCode);

    void onPinch();
    
    void onSeparate();

    void onMultiTap();

    void onText(CharSequence text);

    void onSwipeDown(boolean fromUI);

    void onSwipeLeft(boolean fromUI);
    void onSwipeRight(boolean fromUI);
    void onSwipeUp(boolean fromUI);

    void startInputConnectionEdit();
    void endInputConnectionEdit();

    void onCancel();

	void onKey(int primaryCode, Key key, int multiTapIndex, int[] nearbyKeyCodes,
			boolean fromUI);

	void onPress(int primaryCode);
}
