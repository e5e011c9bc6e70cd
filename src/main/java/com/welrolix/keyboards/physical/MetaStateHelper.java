package com.welrolix.keyboards.physical;

import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;

/**
 * Shift, alt and sym state of a physical keyboard, kept in one long as MetaKeyKeyListener keeps it.
 */
public final class MetaStateHelper {

	public static long adjustMetaAfterKeypress(long state) {
		return MetaKeyKeyListener.adjustMetaAfterKeypress(state);
	}

	public static long handleKeyDown(long state, int keyCode) {
		return MetaKeyKeyListener.handleKeyDown(state, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	public static long handleKeyUp(long state, int keyCode) {
		return MetaKeyKeyListener.handleKeyUp(state, keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** meta: 1 shift, 2 alt, 4 sym; non-zero while that modifier is on. */
	public static int getMetaState(long state, int meta) {
		return MetaKeyKeyListener.getMetaState(state, meta);
	}
}
