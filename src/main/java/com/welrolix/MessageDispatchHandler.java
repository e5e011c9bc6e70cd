package com.welrolix;

import android.os.Handler;
import android.os.Message;

/**
 * Sends messages 0, 1 and 2 to InputController's matching static methods. Messages 17 and 1000 are
 * dropped, and others go to the base handler.
 */
final class MessageDispatchHandler extends Handler {
	final InputController owner;

	MessageDispatchHandler(InputController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			InputController.updateCandidates(owner);
			break;
		case 1:
			InputController.restartComposingAtCursor(owner);
			break;
		case 2:
			InputController.refreshShiftState(owner);
			break;
		case 17:
		case 1000:
			// These messages are ignored
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
