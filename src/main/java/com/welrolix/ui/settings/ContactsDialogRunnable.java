/*
 * Finishes the contacts activity when run; being a Runnable, it can be posted with a delay.
 */
package com.welrolix.ui.settings;

final class ContactsDialogRunnable
	implements Runnable {

	final ContactsActivity activity;

	ContactsDialogRunnable(ContactsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.finish();
	}
}
