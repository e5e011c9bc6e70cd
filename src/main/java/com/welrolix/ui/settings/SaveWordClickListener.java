/*
 * Saves the trimmed text of the edit field as a user word when it is not empty, then enables
 * delete-all because a word now exists. Blank input saves nothing. Either way, an editor opened by
 * an insert intent then finishes.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;
import android.widget.EditText;

final class SaveWordClickListener
	implements DialogInterface.OnClickListener {

	final UserDictionaryEditorActivity activity;
	final EditText editText;

	SaveWordClickListener(UserDictionaryEditorActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String word = editText.getText().toString().trim();
		if (word.length() > 0) {
			UserDictionaryEditorActivity.saveWord(activity, word);
			activity.deleteAllButton.setEnabled(true);
		}
		if (activity.fromInsertIntent) {
			activity.finish();
		}
	}
}
