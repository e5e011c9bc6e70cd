package com.welrolix.keyboards.views;

import android.content.Context;
import android.util.AttributeSet;

import com.welrolix.keyboards.Key;
import com.welrolix.quicktext.QuickTextKey;

/**
 * The main keyboard view: adds the expanded popup of the expand key (-120), the quick-text popup
 * of the special key (-10), and the flags the service and the input controller keep on it.
 */
public class AnyKeyboardView extends AnyKeyboardBaseView {

	public boolean candidatesShown;

	public AnyKeyboardView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/** Closes previews and popups. False when a popup was open: then only the popup closes. */
	public boolean closing() {
		return dismissMiniKeyboard();
	}

	public boolean isExpanded() {
		return isMiniKeyboardShowing();
	}

	public void expand() {
		for (final Key key : keyboard.getKeys()) {
			if (key.codes[0] == -120) {
				openMiniKeyboard(getContext(), key, false, false);
				return;
			}
		}
	}

	public void showQuickTextPopup() {
		showQuickTextPopupFrom(getContext(), null);
	}

	/** Opens the special key's popup keyboard, read from packageContext. */
	public void showQuickTextPopupFrom(final Context packageContext, final QuickTextKey quickTextKey) {
		final Key key = findSpecialKey();
		if (key != null) {
			openMiniKeyboard(packageContext, key, false, false);
		}
	}
}
