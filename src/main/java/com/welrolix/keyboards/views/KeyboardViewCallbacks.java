package com.welrolix.keyboards.views;

import com.welrolix.keyboards.Key;

/**
 * The view as its pointer trackers see it.
 */
interface KeyboardViewCallbacks {

	boolean isSwipeEnabled();

	/** The key under a pointer changed; -1 means none. */
	void onPointerKeyChanged(int keyIndex, PointerTracker tracker);

	void invalidateKey(Key key);
}
