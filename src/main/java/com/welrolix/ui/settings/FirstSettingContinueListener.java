/*
 * Closes the setup screen on a click. Calling overridePendingTransition right after finish sets
 * the fade animations used for that exit.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.view.View;

import com.SyneTec.android.ZenneRa.R;

final class FirstSettingContinueListener
	implements View.OnClickListener {

	final Activity activity;

	FirstSettingContinueListener(Activity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.guider_fadein, R.anim.guider_fadeout);
	}
}
