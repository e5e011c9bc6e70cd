/*
 * Splits one word-list load across threads. onPreExecute reads the spinner on the UI thread,
 * doInBackground queries the provider and gets the UserWordStore, and onPostExecute puts the
 * results on the activity. The fields carry values between these steps. languages stays null
 * unless the spinner had no selection.
 */
package com.welrolix.ui.settings;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.UserDictionary;
import android.widget.ArrayAdapter;
import android.widget.SimpleCursorAdapter;

import com.welrolix.dictionaries.DictionaryRegistry;
import com.welrolix.dictionaries.UserWordStore;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Opens the user words of the language chosen in the spinner and lists them. On the first load it
 * fills the spinner with the languages of the stored words and the device language.
 */
final class LoadWordsTask
	extends AsyncTask<Void, Void, Cursor> {

	final UserDictionaryEditorActivity activity;
	String language;
	ArrayList<String> languages;
	UserWordStore userWordStore;

	LoadWordsTask(UserDictionaryEditorActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		language = (String) activity.languageSpinner.getSelectedItem();
	}

	protected final Cursor doInBackground(Void... params) {
		ContentResolver resolver = activity.getContentResolver();
		// A null selection means the spinner has no entries yet. The TreeSet sorts the languages
		// and drops duplicates, so the device language appears once.
		if (language == null) {
			TreeSet<String> locales = new TreeSet<String>();
			locales.add(Locale.getDefault().getLanguage());
			Cursor cursor = resolver.query(UserDictionary.Words.CONTENT_URI, new String[] { UserDictionary.Words.LOCALE }, null, null, null);
			while (cursor.moveToNext()) {
				// Rows without a locale are skipped, because a naturally ordered TreeSet does not
				// accept null.
				if (cursor.getString(0) != null) {
					locales.add(cursor.getString(0));
				}
			}
			cursor.close();
			languages = new ArrayList<String>(locales);
			// The list is sorted, so the alphabetically first language is shown, not the device's.
			// For example, device "fr" with stored "de" and "en" gives [de, en, fr], and "de" is
			// shown.
			language = languages.get(0);
		}
		userWordStore = DictionaryRegistry.getInstance().getUserDictionary(activity, language);
		return resolver.query(UserDictionary.Words.CONTENT_URI, new String[] { UserDictionary.Words._ID, UserDictionary.Words.WORD },
				UserDictionary.Words.LOCALE + "=?", new String[] { language }, UserDictionary.Words.WORD);
	}

	protected final void onPostExecute(Cursor cursor) {
		if (languages != null) {
			activity.languageSpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, languages));
		}
		// The old cursor is closed only after the new one exists, so exactly one stays open for
		// the list.
		if (activity.cursor != null) {
			activity.cursor.close();
		}
		activity.cursor = cursor;
		activity.userWordStore = userWordStore;
		activity.setListAdapter(new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_1, cursor,
				new String[] { UserDictionary.Words.WORD }, new int[] { android.R.id.text1 }));
		activity.deleteAllButton.setEnabled(cursor.getCount() > 0);
	}
}
