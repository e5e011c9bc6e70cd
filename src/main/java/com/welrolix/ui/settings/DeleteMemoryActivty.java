/*
 * Activity that shows the dele_user_dict layout; onCreate sets the view and keeps the application
 * context, and a static projection lists the _id, word and frequency columns.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.SyneTec.android.ZenneRa.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteMemoryActivty extends Activity {
    private Context context;
    private List words = new ArrayList();
    private int count = 0;
    private static final String[] projection = {
        "_id", "word", "frequency"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dele_user_dict);
        // The application context lives as long as the process, not as long as this activity.
        context = this.getApplicationContext();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
