package com.welrolix;

/**
 * The word being composed, with a cursor inside it.
 */
public class WordComposer {
	private final StringBuilder typedWord = new StringBuilder();
	private int cursorPosition;
	private boolean firstCharCapitalized;

	public CharSequence getTypedWord() {
		return typedWord.toString();
	}

	public boolean isFirstCharCapitalized() {
		return firstCharCapitalized;
	}

	public void setFirstCharCapitalized(boolean capitalized) {
		firstCharCapitalized = capitalized;
	}

	public boolean isAllUpperCase() {
		String word = typedWord.toString();
		return word.length() > 0 && word.equals(word.toUpperCase()) && !word.equals(word.toLowerCase());
	}

	public void reset() {
		typedWord.setLength(0);
		cursorPosition = 0;
		firstCharCapitalized = false;
	}

	/** Inserts the pressed character at the cursor; the nearby keys are not kept. */
	public void add(int primaryCode, int[] nearbyCodes) {
		typedWord.insert(cursorPosition++, (char) primaryCode);
	}

	public int length() {
		return typedWord.length();
	}

	public int getCursorPosition() {
		return cursorPosition;
	}

	public void setCursorPosition(int position) {
		cursorPosition = position;
	}

	/** Deletes the character before the cursor. */
	public void deleteLast() {
		if (cursorPosition > 0) {
			typedWord.deleteCharAt(--cursorPosition);
		}
	}

	/** 0 for an empty word, 1 right after its first character, 2 once it is longer. */
	public int getState() {
		return Math.min(typedWord.length(), 2);
	}

	public void setSelectionEnd(int selectionEnd) {
	}
}
