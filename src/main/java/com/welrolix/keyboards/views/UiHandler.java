/*
 * Schedules and runs the key timers and preview messages of one keyboard view. Each message
 * carries the PointerTracker that asked for it in obj. The repeat message posts the next one every
 * time it runs, so a key repeats until cancelKeyRepeatTimer removes the queued message. A new
 * long-press timer replaces any pending one. The cancel methods nest: cancelKeyTimers removes
 * repeat and long press, and cancelAllMessages also drops any queued preview show or hide.
 */
package com.welrolix.keyboards.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Timed work of a keyboard view: 1 shows the preview of key arg1, 2 hides the preview, 3 repeats
 * the held key, 4 opens the popup keyboard of long-pressed key arg1 (a held quick-text key sends its
 * hold code instead).
 */
final class UiHandler extends Handler {

	static final int MSG_SHOW_PREVIEW = 1;
	static final int MSG_HIDE_PREVIEW = 2;
	private static final int MSG_REPEAT_KEY = 3;
	private static final int MSG_LONG_PRESS = 4;
	private static final int REPEAT_INTERVAL = 50;

	final AnyKeyboardBaseView keyboardView;

	UiHandler(final AnyKeyboardBaseView keyboardView) {
		// Bound to the main looper, so every message is handled on the UI thread whichever thread
		// builds this handler.
		super(Looper.getMainLooper());
		this.keyboardView = keyboardView;
	}

	@Override
	public void handleMessage(final Message msg) {
		final PointerTracker tracker = (PointerTracker) msg.obj;
		switch (msg.what) {
		case MSG_SHOW_PREVIEW:
			AnyKeyboardBaseView.showPreview(keyboardView, msg.arg1, tracker);
			break;
		case MSG_HIDE_PREVIEW:
			keyboardView.previewPopup.dismiss();
			break;
		case MSG_REPEAT_KEY:
			tracker.repeatKey();
			// Posting again after each repeat keeps the key going every REPEAT_INTERVAL of 50 ms,
			// about 20 repeats a second.
			startKeyRepeatTimer(REPEAT_INTERVAL, tracker);
			break;
		case MSG_LONG_PRESS:
			if (!tracker.holdQuickTextKey(msg.arg1)) {
				AnyKeyboardBaseView.openPopupForKey(keyboardView, msg.arg1, tracker);
			}
			break;
		default:
			break;
		}
	}

	void startKeyRepeatTimer(final long delay, final PointerTracker tracker) {
		sendMessageDelayed(obtainMessage(MSG_REPEAT_KEY, tracker), delay);
	}

	/**
	 * True between repeats too, because each repeat has already queued the next one before this
	 * can be asked.
	 */
	boolean isInKeyRepeat() {
		return hasMessages(MSG_REPEAT_KEY);
	}

	void cancelKeyRepeatTimer() {
		removeMessages(MSG_REPEAT_KEY);
	}

	void startLongPressTimer(final long delay, final int keyIndex, final PointerTracker tracker) {
		// Removing first keeps one long-press timer at a time, so a new press restarts the delay
		// for its own key.
		removeMessages(MSG_LONG_PRESS);
		sendMessageDelayed(obtainMessage(MSG_LONG_PRESS, keyIndex, 0, tracker), delay);
	}

	void cancelKeyTimers() {
		cancelKeyRepeatTimer();
		removeMessages(MSG_LONG_PRESS);
	}

	void cancelAllMessages() {
		cancelKeyTimers();
		removeMessages(MSG_SHOW_PREVIEW);
		removeMessages(MSG_HIDE_PREVIEW);
	}
}
