/*
 * Runs the contacts dictionary build off the UI thread, with a progress dialog around it and a
 * result dialog after it. onPreExecute stores the progress dialog on the activity. doInBackground
 * stores the new dictionary in activity.dictionaryManager. onPostExecute dismisses the progress
 * dialog, shows the result and schedules the activity's dialogRunnable.
 */
package com.welrolix.ui.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.SyneTec.android.ZenneRa.R;
import com.drarevan.ime.PinyinDecoder;
import com.welrolix.dictionaries.ContactslistDictionary;

/**
 * Builds the contacts dictionary in the background. Result 1 is success, 0 a failure.
 */
final class ContactsLoadTask
	extends AsyncTask<PinyinDecoder, Void, Integer> {

	final ContactsActivity activity;

	ContactsLoadTask(ContactsActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, activity.getText(R.string.wait), activity.getText(R.string.wait_info));
	}

	protected final Integer doInBackground(PinyinDecoder... decoders) {
		try {
			// Only the first decoder given to execute is used. Any exception from the constructor
			// yields 0 and leaves dictionaryManager as it was.
			activity.dictionaryManager = new ContactslistDictionary(activity.getApplicationContext(), decoders[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	protected final void onPostExecute(Integer result) {
		activity.progressDialog.dismiss();
		ContactsActivity.showResultDialog(activity, result);
		// The activity's dialogRunnable runs 2000 ms, two seconds, after the result dialog is
		// shown.
		activity.handler.postDelayed(activity.dialogRunnable, 2000);
	}
}
