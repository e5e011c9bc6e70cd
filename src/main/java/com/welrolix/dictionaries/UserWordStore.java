/*
 * Loads the platform user dictionary's words and frequencies for one locale into the inherited map
 * when constructed, and answers lookups from that map. Added words go to both the platform
 * dictionary and the map.
 */
package com.welrolix.dictionaries;

import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary;

import java.util.Locale;

/**
 * The words of one language in the platform user dictionary.
 */
public final class UserWordStore extends LanguageDictionary {
	private final Context context;

	UserWordStore(Context context, String languageCode) {
		super(languageCode);
		this.context = context;
		// Rows match when their locale column equals the language code, for example "en"; a null
		// cursor leaves the store empty.
		Cursor cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
				new String[] { UserDictionary.Words.WORD, UserDictionary.Words.FREQUENCY },
				UserDictionary.Words.LOCALE + "=?", new String[] { languageCode }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				words.put(cursor.getString(0), cursor.getInt(1));
			}
			cursor.close();
		}
	}

	public boolean contains(String word) {
		return words.containsKey(word);
	}

	public void addWord(String word, int frequency) {
		UserDictionary.Words.addWord(context, word, frequency, null, new Locale(languageCode));
		words.put(word, frequency);
	}

	public void close() {
		// Only the in-memory copy is emptied; the platform entries stay.
		words.clear();
	}
}
