/*
 * Holds string constants that identify keyboards in preferences, each made of a shared prefix
 * followed by a fixed UUID string.
 */
package com.drarevan.ime;

public final class KeyboardPrefID {
	
	/**
	 * Changing this prefix changes every identifier below at once, so keys stored under the old
	 * prefix no longer match.
	 */
	private static final String KEYBOARD_PREF_PREFIX = "keyboard_";

	public static final String PINYIN_KB = KEYBOARD_PREF_PREFIX
			+ "c1ba40d0-9da1-11e1-a8b0-0800200c9a65";

	public static final String PINYIN_HW = KEYBOARD_PREF_PREFIX
			+ "12335055-4aa6-49dc-8456-c7d38a1a5148";

	public static final String EMOJI = KEYBOARD_PREF_PREFIX
			+ "4c11e320-ed9b-11e1-aff1-0800200c9a66";

	public static final String PINYIN_T9 = KEYBOARD_PREF_PREFIX
			+ "63e4fef0-00a2-11e2-a21f-0800200c9a66";

	public static final String KOREA = KEYBOARD_PREF_PREFIX
			+ "bf53cf20-eb74-11e1-aff1-0800200c9a66";

	public static final String THAI = KEYBOARD_PREF_PREFIX
			+ "614f96a0-2e0b-11e2-81c1-0800200c9a66";
}
