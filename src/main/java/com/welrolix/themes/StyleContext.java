package com.welrolix.themes;

import android.content.Context;

import com.welrolix.addons.AddOnEntry;

/**
 * A keyboard theme: the context its styles resolve in, the style holding the keyboard and
 * candidate attributes, and the style holding the key icons (0 for none).
 */
public class StyleContext extends AddOnEntry {

	private final Context packageContext;
	private final int themeResId;
	private final int iconsThemeResId;

	public StyleContext(Context packageContext, String id, String name, int themeResId, int iconsThemeResId) {
		super(id, name);
		this.packageContext = packageContext;
		this.themeResId = themeResId;
		this.iconsThemeResId = iconsThemeResId;
	}

	public Context getPackageContext() {
		return packageContext;
	}

	public int getThemeResId() {
		return themeResId;
	}

	public int getIconsThemeResId() {
		return iconsThemeResId;
	}
}
