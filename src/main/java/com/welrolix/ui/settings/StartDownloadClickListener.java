/*
 * Upgrade button of showUpgradeDialog: it starts a new thread running checkTask, so the check and
 * download stay off the main thread.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class StartDownloadClickListener
	implements android.content.DialogInterface.OnClickListener {
	
	final PackageUpdater updater;
	
	StartDownloadClickListener(PackageUpdater updater) {
		this.updater = updater;
	}
	
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
		// A cancel from an earlier run leaves this true, which would stop the new loop after its
		// first chunk.
		updater.cancelled = false;
		updater.downloadThread = new Thread(updater.checkTask);
		updater.downloadThread.start();
	}

}
