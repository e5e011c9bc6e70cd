package com.welrolix.ui.settings;

import android.content.Intent;
import android.view.View;

/**
 * Step 3: marks the step done and opens the keyboard (language) choice.
 */
final class FirstSettingStep3ClickListener
	implements View.OnClickListener {

	final FirstSettingActivity activity;

	FirstSettingStep3ClickListener(FirstSettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.setFirstUseFlag(true);
		activity.startActivity(new Intent(activity, Keyboards.class));
	}
}
