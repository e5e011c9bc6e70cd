/*
 * Dialog button handler that finishes the editor activity only when fromInsertIntent is set;
 * otherwise it does nothing and the editor stays open.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class CancelEditClickListener
	implements DialogInterface.OnClickListener {

	final UserDictionaryEditorActivity activity;

	CancelEditClickListener(UserDictionaryEditorActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (activity.fromInsertIntent) {
			activity.finish();
		}
	}
}
