/*
 * A single shared registry that builds a new dictionary object on each call: a user word store or
 * an auto corrector for a language code, or an English word list read from the app's files folder.
 */
package com.welrolix.dictionaries;

import android.content.Context;

import com.welrolix.StringCallback;

import java.io.File;

/**
 * Hands out the user, auto and extra dictionaries.
 */
public final class DictionaryRegistry {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final DictionaryRegistry instance = new DictionaryRegistry();

	public static DictionaryRegistry getInstance() {
		return instance;
	}

	public UserWordStore getUserDictionary(Context context, String languageCode) {
		return new UserWordStore(context, languageCode);
	}

	public AutoCorrector getAutoDictionary(Context context, StringCallback callback, String languageCode) {
		return new AutoCorrector(languageCode, callback);
	}

	/** More English words, installed as files/_data. */
	public LanguageDictionary getExtraDictionary(Context context) {
		// Each line is read as "word [frequency]"; a missing or unreadable file gives an empty
		// English dictionary, not an error.
		return LanguageDictionary.read(new File(context.getFilesDir(), "_data"), "en");
	}
}
