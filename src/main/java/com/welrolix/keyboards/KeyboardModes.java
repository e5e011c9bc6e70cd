package com.welrolix.keyboards;

/**
 * Keyboard modes of KeyboardSwitcher.setKeyboardMode.
 */
public final class KeyboardModes {

	/** Plain text. */
	public static int defaultMode = 1;
}
