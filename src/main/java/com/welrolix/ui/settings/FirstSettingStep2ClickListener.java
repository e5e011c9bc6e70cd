package com.welrolix.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Step 2: shows the input method picker, where the keyboard is made the default.
 */
final class FirstSettingStep2ClickListener
	implements View.OnClickListener {

	final Activity activity;

	FirstSettingStep2ClickListener(Activity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
	}
}
