package com.welrolix.utils;

/**
 * A modifier key (shift, control) held down: momentary once another key is pressed while it is
 * down, until it is released.
 */
public final class ModifierKeyState {

	private static final int RELEASED = 0;
	private static final int PRESSING = 1;
	private static final int MOMENTARY = 2;

	private int state = RELEASED;

	public void onPress() {
		state = PRESSING;
	}

	public void onOtherKeyPressed() {
		if (state == PRESSING) {
			state = MOMENTARY;
		}
	}

	public void onRelease() {
		state = RELEASED;
	}

	public boolean isMomentary() {
		return state == MOMENTARY;
	}
}
