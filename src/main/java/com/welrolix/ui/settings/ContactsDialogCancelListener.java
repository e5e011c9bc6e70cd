/*
 * Finishes the contacts activity when its dialog is cancelled, for example by the back key.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class ContactsDialogCancelListener
	implements DialogInterface.OnCancelListener {

	final ContactsActivity activity;

	ContactsDialogCancelListener(ContactsActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
