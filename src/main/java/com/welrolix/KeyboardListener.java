package com.welrolix;

import android.content.SharedPreferences;

import com.welrolix.keyboards.Key;

/**
 * Receives what the keyboard views type: key codes and text, key press feedback, and deletions.
 */
public interface KeyboardListener {

	void handleKeyCode(int primaryCode, Key key, int multiTapIndex, int[] nearbyKeyCodes, boolean fromUI);

	void commitCharSequence(CharSequence text);

	/** Called on each tick while the delete key is held. */
	void onKeyRepeatStart();

	void onKeyPressFeedback(int primaryCode);

	void onKeyReleaseFeedback(int primaryCode);

	/** A touch ended on no key. */
	void onCancel();

	void deleteBeforeCursor(int count);

	SharedPreferences getDefaultPrefs();
}
