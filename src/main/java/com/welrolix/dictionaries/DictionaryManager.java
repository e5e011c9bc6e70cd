package com.welrolix.dictionaries;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Tracks text entry around accepted candidates for every input handler.
 */
public final class DictionaryManager {
	private static DictionaryState state = DictionaryState.IDLE;
	private static Context context;
	private static boolean selectionCorrected, wordPicked, revertible;

	public static void prepare(Context newContext) {
		context = newContext;
		reset();
	}

	public static void release() {
		reset();
	}

	public static void reset() {
		state = DictionaryState.IDLE;
		selectionCorrected = wordPicked = revertible = false;
	}

	public static DictionaryState getState() {
		return state;
	}

	/** The dictionary on/off key turns suggestions off. */
	public static boolean isSuggestionDisabled() {
		return context != null && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DictionaryOnOff", true);
	}

	/** A word picked from the strip in place of its first entry is a correction. */
	public static void recordSelection(CharSequence first, CharSequence picked) {
		selectionCorrected = !TextUtils.equals(first, picked);
	}

	public static void onWordPicked(String typed, CharSequence picked) {
		revertible = typed.length() > 0 ? !typed.contentEquals(picked) : selectionCorrected;
		wordPicked = true;
		selectionCorrected = false;
	}

	public static void onSuggestionPicked() {
		state = DictionaryState.TYPING;
		revertible = false;
	}

	/**
	 * The space after a picked word enters TYPING; punctuation keeps it, so it can trade places
	 * with that space. Letters, other spaces and new lines return to IDLE.
	 */
	public static void onCharTyped(char c, boolean isSeparator) {
		if (isSeparator && c == ' ' && wordPicked) {
			state = DictionaryState.TYPING;
		} else {
			if (!isSeparator || c == ' ' || c == '\n') {
				state = DictionaryState.IDLE;
			}
			revertible = false;
		}
		wordPicked = false;
	}

	public static void onDelete() {
		state = state == DictionaryState.TYPING && revertible ? DictionaryState.REVERT_PENDING : DictionaryState.IDLE;
		revertible = wordPicked = false;
	}

	public static void onWordCommitted() {
		reset();
	}
}
