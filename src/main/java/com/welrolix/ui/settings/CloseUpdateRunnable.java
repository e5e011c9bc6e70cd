/*
 * Calls the update screen's closeAndFinish when run; being a Runnable, it can be posted to run
 * later.
 */
package com.welrolix.ui.settings;

final class CloseUpdateRunnable
	implements Runnable {

	final OnlineUpdate updater;

	CloseUpdateRunnable(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}

	public final void run() {
		updater.closeAndFinish();
	}
}
