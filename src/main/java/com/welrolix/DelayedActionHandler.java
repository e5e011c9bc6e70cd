/*
 * Runs the owner's runDelayedAction when message 0 arrives; every other message goes to the base
 * Handler.
 */
package com.welrolix;

import android.os.Handler;
import android.os.Message;

final class DelayedActionHandler extends Handler {
	final KoreanKeyboard owner;

	DelayedActionHandler(KoreanKeyboard owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.runDelayedAction();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
