/*
 * Finishes the contacts activity on any click of the dialog button it is attached to, since which
 * is not read.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class ContactsDialogPositiveListener
	implements DialogInterface.OnClickListener {

	final ContactsActivity activity;

	ContactsDialogPositiveListener(ContactsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
