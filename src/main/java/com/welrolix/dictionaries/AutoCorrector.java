package com.welrolix.dictionaries;

import com.welrolix.StringCallback;

/**
 * Counts the words typed that the dictionaries lack. A word whose count reaches the threshold
 * leaves this dictionary and is handed to the callback, which learns it.
 */
public final class AutoCorrector extends LanguageDictionary {
	static final int PROMOTION_THRESHOLD = 9;
	private final StringCallback callback;

	AutoCorrector(String languageCode, StringCallback callback) {
		super(languageCode);
		this.callback = callback;
	}

	public boolean isValidWord(CharSequence word) {
		return words.containsKey(word.toString());
	}

	public void addWord(String word, int frequency) {
		Integer count = words.get(word);
		int total = (count == null ? 0 : count) + frequency;
		if (total >= PROMOTION_THRESHOLD) {
			words.remove(word);
			callback.handle(word);
		} else {
			words.put(word, total);
		}
	}
}
