package com.welrolix.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Step 1: opens the system input method settings, where the keyboard is enabled.
 */
final class FirstSettingStep1ClickListener
	implements View.OnClickListener {

	final Activity activity;

	FirstSettingStep1ClickListener(Activity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
	}
}
