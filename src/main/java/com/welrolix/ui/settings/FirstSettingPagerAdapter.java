/*
 * Shows a fixed list of views that are built beforehand, one per page. Each view is its own page
 * key, so isViewFromObject compares identity. instantiateItem adds the view to the pager and
 * destroyItem removes it; the views stay in the list and are reused.
 */
package com.welrolix.ui.settings;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

final class FirstSettingPagerAdapter
	extends PagerAdapter {

	final ArrayList views;

	FirstSettingPagerAdapter(ArrayList views) {
		this.views = views;
	}

	public final int getCount() {
		return views.size();
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position));
		return views.get(position);
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
