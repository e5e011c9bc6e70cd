package com.welrolix.keyboards.views;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.LabelledKey;

import java.util.List;

/**
 * Follows one finger: the key under it and its preview, the long press that opens a popup, the
 * repeat of a held delete key, and the key (or swiped word) sent when the finger is lifted.
 */
final class PointerTracker {

	private static final int REPEAT_START_DELAY = 400;

	final int pointerId;
	StringBuilder swipeWord;
	List swipeSuggestions;

	private final UiHandler handler;
	private final KeyboardPositioner positioner;
	private final KeyboardViewCallbacks view;
	private GestureHandler gestureHandler;
	private Key[] keys;
	private float swipeThreshold;
	private int keyIndex = -1;
	private int lastX;
	private int lastY;
	private boolean alreadyProcessed;

	PointerTracker(final int pointerId, final UiHandler handler, final KeyboardPositioner positioner,
			final KeyboardViewCallbacks view) {
		this.pointerId = pointerId;
		this.handler = handler;
		this.positioner = positioner;
		this.view = view;
	}

	void setGestureHandler(final GestureHandler gestureHandler) {
		this.gestureHandler = gestureHandler;
	}

	/** swipeThreshold: how far the finger may leave its key before another key takes over. */
	void setKeyboard(final Key[] keys, final float swipeThreshold) {
		this.keys = keys;
		this.swipeThreshold = swipeThreshold;
	}

	Key getKey(final int index) {
		return keys != null && index >= 0 && index < keys.length ? keys[index] : null;
	}

	Key getCurrentKey() {
		return getKey(keyIndex);
	}

	Key[] getKeys() {
		return keys;
	}

	int getLastX() {
		return lastX;
	}

	int getLastY() {
		return lastY;
	}

	boolean isModifier() {
		return isModifierKey(getCurrentKey());
	}

	boolean isOnModifierKey(final int x, final int y) {
		return isModifierKey(getKey(positioner.getKeyIndex(x, y)));
	}

	private static boolean isModifierKey(final Key key) {
		return key instanceof LabelledKey && ((LabelledKey) key).modifier;
	}

	/** The rest of this touch sends no key (a popup took it over, or the key repeated). */
	void setAlreadyProcessed() {
		alreadyProcessed = true;
	}

	void setKeyIndex(final int index) {
		final Key oldKey = getCurrentKey();
		keyIndex = index;
		if (oldKey instanceof LabelledKey) {
			((LabelledKey) oldKey).pressed = false;
		}
		if (getCurrentKey() instanceof LabelledKey) {
			((LabelledKey) getCurrentKey()).pressed = true;
		}
		view.invalidateKey(oldKey);
		view.invalidateKey(getCurrentKey());
	}

	CharSequence getPreviewText(final Key key, final boolean shifted) {
		if (shifted && key instanceof LabelledKey && !TextUtils.isEmpty(((LabelledKey) key).shiftedLabel)) {
			return ((LabelledKey) key).shiftedLabel;
		}
		return key.label;
	}

	void onDownEvent(final int x, final int y, final long eventTime) {
		alreadyProcessed = false;
		lastX = x;
		lastY = y;
		final int index = positioner.getKeyIndex(x, y);
		changeKey(index);
		final Key key = getKey(index);
		if (key != null) {
			gestureHandler.onKeyPressFeedback(key.codes[0]);
			if (key.codes[0] == -5) {
				handler.startKeyRepeatTimer(REPEAT_START_DELAY, this);
			}
		}
	}

	void onMoveEvent(final int x, final int y) {
		lastX = x;
		lastY = y;
		if (alreadyProcessed) {
			return;
		}
		final Key key = getCurrentKey();
		if (key != null && positioner.distanceSquared(key, x, y) <= swipeThreshold * swipeThreshold) {
			return;
		}
		final int index = positioner.getKeyIndex(x, y);
		if (index != keyIndex) {
			handler.cancelKeyTimers();
			changeKey(index);
		}
	}

	void onUpEvent(final int x, final int y, final long eventTime) {
		onMoveEvent(x, y);
		handler.cancelKeyTimers();
		final Key key = getCurrentKey();
		changeKey(-1);
		if (key == null) {
			if (!alreadyProcessed) {
				gestureHandler.onCancel();
			}
			return;
		}
		if (!alreadyProcessed) {
			key.composeText = swipeWord;
			key.candidates = swipeSuggestions;
			gestureHandler.handleKeyCode(key.codes[0], key, -1, key.codes.clone(), true);
		}
		gestureHandler.onKeyReleaseFeedback(key.codes[0]);
	}

	void onCancelEvent() {
		handler.cancelKeyTimers();
		changeKey(-1);
	}

	/** One tick of the held delete key; the lift then sends nothing more. */
	void repeatKey() {
		alreadyProcessed = true;
		gestureHandler.onKeyRepeatStart();
	}

	/** A held quick-text key sends -102 in place of its -10; the lift then sends nothing more. */
	boolean holdQuickTextKey(final int index) {
		final Key key = getKey(index);
		if (key == null || key.codes[0] != -10) {
			return false;
		}
		alreadyProcessed = true;
		gestureHandler.handleKeyCode(-102, key, -1, new int[] { -102 }, true);
		return true;
	}

	private void changeKey(final int index) {
		setKeyIndex(index);
		view.onPointerKeyChanged(index, this);
		final Key key = getKey(index);
		if (key != null && (key.popupResId != 0 || key.codes[0] == -10)) {
			handler.startLongPressTimer(ViewConfiguration.getLongPressTimeout(), index, this);
		}
	}
}
