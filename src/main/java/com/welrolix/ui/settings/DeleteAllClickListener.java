/*
 * The delete matches rows whose locale equals the spinner's selected item. It then requeries the
 * list cursor so the list empties, and disables the button because no word of that locale is left.
 */
package com.welrolix.ui.settings;

import android.provider.UserDictionary;
import android.view.View;

/**
 * Deletes every word of the language shown.
 */
final class DeleteAllClickListener
	implements View.OnClickListener {

	final UserDictionaryEditorActivity activity;

	DeleteAllClickListener(UserDictionaryEditorActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.getContentResolver().delete(UserDictionary.Words.CONTENT_URI, UserDictionary.Words.LOCALE + "=?",
				new String[] { (String) activity.languageSpinner.getSelectedItem() });
		activity.cursor.requery();
		activity.deleteAllButton.setEnabled(false);
	}
}
