package com.welrolix.ui.settings;

final class UpdateCheckRunnable
	implements Runnable {

	final OnlineUpdate updater;

	UpdateCheckRunnable(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}

	public final void run() {
		updater.closeAndFinish();
	}
}
