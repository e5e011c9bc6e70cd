/*
 * On a page selection, copies the page index into the FirstSettingView found by id and invalidates
 * it, so its next draw uses that index. Scroll progress and scroll state changes are ignored, so
 * the view changes only when a page is selected and does not follow the drag.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.SyneTec.android.ZenneRa.R;

/**
 * Moves the page indicator of the setup screen to the selected page.
 */
final class FirstSettingPageChangeListener
	implements ViewPager.OnPageChangeListener {

	final Activity activity;

	FirstSettingPageChangeListener(Activity activity) {
		this.activity = activity;
	}

	public final void onPageSelected(int position) {
		FirstSettingView view = (FirstSettingView) activity.findViewById(R.id.first_view);
		view.selectedIndex = position;
		view.invalidate();
	}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public final void onPageScrollStateChanged(int state) {
	}
}
