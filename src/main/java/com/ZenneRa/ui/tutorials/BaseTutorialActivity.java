package com.ZenneRa.ui.tutorials;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tutorial screen showing the layout and title its subclass names.
 */
public abstract class BaseTutorialActivity extends Activity {

    protected abstract int getLayoutResId();

    protected abstract int getTitleResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setTitle(getTitleResId());
    }
}
