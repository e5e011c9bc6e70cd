package com.welrolix.keyboards;

import android.content.Context;

import com.welrolix.KeyboardListener;

/**
 * The popup keyboard of a long-pressed key: one key per popup character, or the keys of a popup
 * layout.
 */
public class MiniKeyboard extends ComposableKeys {

	public MiniKeyboard(KeyboardListener listener, CharSequence popupCharacters, KeyboardGeometry metrics, boolean isT9py) {
		super("", "", 0, "");
		int width = metrics.getKeyboardWidth() / 10;
		for (int i = 0; i < popupCharacters.length(); i++) {
			LabelledKey key = new LabelledKey();
			key.codes = new int[] { popupCharacters.charAt(i) };
			key.label = String.valueOf(popupCharacters.charAt(i));
			key.width = width;
			key.height = (int) metrics.getKeyHeight();
			getKeys().add(key);
		}
	}

	public MiniKeyboard(KeyboardListener listener, Context context, int popupXmlResId, KeyboardGeometry metrics) {
		super("", "", 0, "");
		loadKeys(context, popupXmlResId, metrics.getKeyboardWidth(), (int) metrics.getKeyHeight());
	}

	/** Lays the keys out in one row, or else in one column. */
	public void setSingleRow(boolean singleRow) {
		int x = 0;
		int y = 0;
		int last = getKeys().size() - 1;
		for (int i = 0; i <= last; i++) {
			Key key = getKeys().get(i);
			key.x = x;
			key.y = y;
			key.flags = singleRow ? (i == 0 ? 1 : 0) | (i == last ? 2 : 0) | 4
					: 1 | 2 | (i == 0 ? 4 : 0);
			if (singleRow) {
				x += key.width;
			} else {
				y += key.height;
			}
		}
		keysChanged();
	}
}
