package com.welrolix.dictionaries;

import android.content.Context;
import android.database.Cursor;

import com.SyneTec.android.ZenneRa.EnglishPredictionProvider2;

/**
 * Gives the bundled main dictionary of a language: English, read from the prediction2 table.
 */
public final class DictionaryFactory {
	private static LanguageDictionary english;

	/**
	 * Returns null for a language without a bundled dictionary. An English dictionary read before
	 * the database is installed is empty and is not kept.
	 */
	public static synchronized LanguageDictionary getDictionary(String languageCode, Context context) {
		if (!"en".equals(languageCode)) {
			return null;
		}
		if (english == null) {
			LanguageDictionary dictionary = new LanguageDictionary(languageCode);
			Cursor cursor = context.getContentResolver().query(EnglishPredictionProvider2.CONTENT_URI,
					new String[] { "word", "freq" }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					dictionary.words.put(cursor.getString(0), cursor.getInt(1));
				}
				cursor.close();
			}
			if (dictionary.words.isEmpty()) {
				return dictionary;
			}
			english = dictionary;
		}
		return english;
	}
}
