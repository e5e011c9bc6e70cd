/*
 * On each click, calls the editor activity's showEditDialog with null, so no word is passed to the
 * dialog.
 */
package com.welrolix.ui.settings;

import android.view.View;

final class AddWordClickListener
	implements View.OnClickListener {

	final UserDictionaryEditorActivity activity;

	AddWordClickListener(UserDictionaryEditorActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showEditDialog(null);
	}
}
