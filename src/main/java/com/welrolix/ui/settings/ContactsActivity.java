package com.welrolix.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.SyneTec.android.ZenneRa.R;
import com.drarevan.ime.PinyinDecoder;
import com.welrolix.dictionaries.ContactslistDictionary;

/**
 * Has no layout of its own. It starts ContactsLoadTask on create and reports the outcome through
 * dialogs.
 */
public class ContactsActivity extends Activity {
    Handler handler = new Handler();
    ContactslistDictionary dictionaryManager;
    AlertDialog dialog;
    ProgressDialog progressDialog;
    PinyinDecoder decoder;
    
    ContactsLoadTask updateTask = new ContactsLoadTask(this);
    Runnable dialogRunnable = new ContactsDialogRunnable(this);

    // type 1 shows the success message, type 2 the "still checking" message
    static void showResultDialog(ContactsActivity activity, int type) {
        // Only one result dialog is kept: any earlier one is dismissed before the field is
        // replaced.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        // A type other than 1 or 2 gives a dialog with only the positive button, and no title or
        // message.
        if (1 == type) {
            builder.setTitle(activity.getResources().getText(R.string.Congratulations));
            builder.setMessage(activity.getResources().getText(R.string.Congratulations_info));
        } else if (2 == type) {
            builder.setTitle(activity.getResources().getText(R.string.Checking));
            builder.setMessage(activity.getResources().getText(R.string.Checking_info));
        }
        builder.setPositiveButton(R.string.positive, new ContactsDialogPositiveListener(activity));
        builder.setOnCancelListener(new ContactsDialogCancelListener(activity));
        activity.dialog = builder.create();
        activity.dialog.show();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decoder = null;
        // decoder was cleared just above, so the task gets a one-element array holding null.
        updateTask.execute(new PinyinDecoder[]{decoder});
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the activity goes, so no window stays attached to a
        // finished activity. A task still running finishes its build but shows no dialog here.
        updateTask.cancel(false);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
