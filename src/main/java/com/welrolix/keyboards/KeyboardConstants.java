package com.welrolix.keyboards;

/**
 * What KeyboardSwitcher.nextKeyboard switches to.
 */
public final class KeyboardConstants {

	/** Back to the alphabet keyboard, or on to the next enabled one when already there. */
	public static final int ALPHABET = 1;
	public static final int SYMBOLS = 2;
	/** The next enabled keyboard. */
	public static final int NEXT_LANGUAGE = 3;
	/** The first to fourth enabled keyboards. */
	public static final int SHORTCUT_FIRST = 4;
	public static final int SHORTCUT_SECOND = 5;
	public static final int SHORTCUT_THIRD = 6;
	public static final int SHORTCUT_FOURTH = 7;
}
