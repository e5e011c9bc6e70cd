package com.welrolix.keyboards.physical;

import android.view.KeyEvent;

/**
 * A physical key event with the meta state it came with, and the key code a keyboard
 * translated it to (0 = none).
 */
public class KeyEventTracker {

	public KeyEvent event;
	public long metaState;
	public int keyCode;

	public void setEvent(KeyEvent event, long metaState) {
		this.event = event;
		this.metaState = metaState;
		keyCode = 0;
	}

	public boolean hasKeyCode() {
		return keyCode != 0;
	}

	public int getKeyCode() {
		return keyCode;
	}
}
