/*
 * Each spinner selection starts a new LoadWordsTask, which reads the language now selected and
 * replaces the word list. Clearing the selection does nothing.
 */
package com.welrolix.ui.settings;

import android.view.View;
import android.widget.AdapterView;

final class LanguageSelectedListener
	implements AdapterView.OnItemSelectedListener {

	final UserDictionaryEditorActivity activity;

	LanguageSelectedListener(UserDictionaryEditorActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		new LoadWordsTask(activity).execute();
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
