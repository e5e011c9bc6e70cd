package com.welrolix.themes;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import com.SyneTec.android.ZenneRa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard themes the settings offer. The chosen one is the preference value; the first theme
 * in the list is the fallback. Each has its own style and shares the fallback's key icons.
 */
public final class StyleProvider {

	public static List<StyleContext> getAllStyles(final Context context) {
		final Resources res = context.getResources();
		final String[] ids = res.getStringArray(R.array.keyboard_theme_values);
		final String[] names = res.getStringArray(R.array.keyboard_theme_entries);
		final TypedArray themeStyles = res.obtainTypedArray(R.array.keyboard_theme_styles);
		final List<StyleContext> styles = new ArrayList<StyleContext>();
		for (int i = 0; i < ids.length; i++) {
			styles.add(new StyleContext(context, ids[i], names[i], themeStyles.getResourceId(i, 0),
					R.style.PlainLightAnySoftKeyboard));
		}
		themeStyles.recycle();
		return styles;
	}

	/** The chosen theme's id, which is also its name in the code ("default", "wood", ...). */
	public static String getKeyboardTheme(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				context.getString(R.string.settings_key_keyboard_theme_key),
				context.getString(R.string.settings_default_keyboard_theme_key));
	}

	public static StyleContext getCurrentStyle(final Context context) {
		final String id = getKeyboardTheme(context);
		for (final StyleContext style : getAllStyles(context)) {
			if (style.getId().equals(id)) {
				return style;
			}
		}
		return getFallbackStyle(context);
	}

	public static StyleContext getFallbackStyle(final Context context) {
		return getAllStyles(context).get(0);
	}
}
