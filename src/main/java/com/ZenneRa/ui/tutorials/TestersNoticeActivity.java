/*
 * Supplies the testers-version layout and its matching title string to the shared tutorial screen
 * base class.
 */
package com.ZenneRa.ui.tutorials;

import com.ZenneRa.api.R;

public class TestersNoticeActivity extends BaseTutorialActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.testers_version;
    }

    @Override
    protected int getTitleResId() {
        return R.string.testers_version;
    }
}
