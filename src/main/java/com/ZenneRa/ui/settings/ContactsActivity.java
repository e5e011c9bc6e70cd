/*
 * Builds a contacts dictionary off the UI thread as soon as the activity starts, then shows a
 * short result message and closes itself. onCreate takes the shared PinyinDecoder and starts the
 * one ContactsLoadTask. The task shows a progress dialog and builds the dictionary, and the result
 * code it returns picks the message in onPostExecute. delayClose, posted on mHandler, dismisses
 * that message and finishes the activity after 2 or 3 seconds. onDestroy cancels the task, drops
 * any pending delayClose and dismisses the dialog.
 */
package com.ZenneRa.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.ZenneRa.api.R;
import com.drarevan.ime.PinyinDecoder;
import com.welrolix.dictionaries.ContactslistDictionary;

public class ContactsActivity extends Activity {

	private PinyinDecoder mDecoder;
	private ProgressDialog mprogress;
	private ContactslistDictionary mCondict;
	private AlertDialog myDialog;

	private void showAlertDialog() {
		AlertDialog.Builder myDialog = new AlertDialog.Builder(this);

		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// loadTask is created with the activity, and an AsyncTask runs only once, so it is started
		// here alone.
		mDecoder = PinyinDecoder.getInstance();
		loadTask.execute(new PinyinDecoder[] { mDecoder });
	}

	@Override
	protected void onDestroy() {
		// A task still running finishes its build but shows no dialog on this destroyed activity.
		loadTask.cancel(false);
		mHandler.removeCallbacks(delayClose);
		if (mprogress != null) {
			mprogress.dismiss();
		}
		super.onDestroy();
	}

	class ContactsLoadTask extends AsyncTask<PinyinDecoder, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			// The progress dialog appears only while a live keyboard exists; otherwise mprogress
			// stays null and the background step returns IS_NULL.
			if ((PinyinDecoder.getKeyboard() != null)
					&& (!PinyinDecoder.getKeyboard().isDestroyed())) {
				mprogress = new ProgressDialog(ContactsActivity.this);
				mprogress
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog cancels the task with interruption; a
								// cancelled AsyncTask skips onPostExecute, so no result message or
								// delayed close follows.
								loadTask.cancel(true);
							}
						});

				mprogress.setTitle(getResources().getText(R.string.wait));
				mprogress.setMessage(getResources().getText(R.string.wait_info));
				mprogress.show();
			}
		}

		@Override
		protected Integer doInBackground(PinyinDecoder... params) {
			try {
				// The keyboard check is repeated on the worker thread because the keyboard can be
				// destroyed after onPreExecute; any exception from building the dictionary maps to
				// GET_UNDATAINFO_ERROR.
				if ((mDecoder != null) && (PinyinDecoder.getKeyboard() != null)
						&& (!PinyinDecoder.getKeyboard().isDestroyed())) {
					mCondict = new ContactslistDictionary(
							getApplicationContext(), mDecoder);
				} else {
					return IS_NULL;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return GET_UNDATAINFO_ERROR;
			}
			return UPDATA_CLIENT;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Each case first dismisses the progress dialog, then reuses mprogress for the result
			// message so delayClose dismisses it; IS_NULL waits 3000 ms and the other two wait
			// 2000 ms.
			switch (result) {
			case GET_UNDATAINFO_ERROR:
				if (mprogress != null) {
					mprogress.dismiss();
				}
				mprogress = ProgressDialog.show(
						ContactsActivity.this,
						getResources().getText(R.string.failure),
						getResources().getText(R.string.failure_info));
				mHandler.postDelayed(delayClose, 2000);
				break;
			case UPDATA_CLIENT:
				if (mprogress != null) {
					mprogress.dismiss();
				}
				mprogress = ProgressDialog.show(ContactsActivity.this,
						getResources().getText(R.string.Congratulations),
						getResources().getText(R.string.Congratulations_info));
				mHandler.postDelayed(delayClose, 2000);
				break;
			case IS_NULL:
				if (mprogress != null) {
					mprogress.dismiss();
				}
				mprogress = ProgressDialog.show(ContactsActivity.this,
						getResources().getText(R.string.Checking),
						getResources().getText(R.string.Checking_info));
				mHandler.postDelayed(delayClose, 3000);
				break;
			}

		}

	}

	/**
	 * Dismisses whichever dialog mprogress holds and ends the activity.
	 */
	private Runnable delayClose = new Runnable() {
		@Override
		public void run() {
			if (mprogress != null) {
				mprogress.dismiss();
			}
			ContactsActivity.this.finish();
		}
	};

	private ContactsLoadTask loadTask = new ContactsLoadTask();

	/**
	 * Result codes returned by doInBackground and switched on in onPostExecute.
	 */
	protected static final int GET_UNDATAINFO_ERROR = 0;

	protected static final int UPDATA_CLIENT = 1;

	protected static final int IS_NULL = 2;

	private Handler mHandler = new Handler();

}
