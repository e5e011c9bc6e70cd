/*
 * Asks the system to open the listener's apkFile as an Android package archive, then finishes the
 * update screen that started the request.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.net.Uri;

final class InstallRunnable
	implements Runnable {

	final InstallClickListener listener;

	InstallRunnable(InstallClickListener listener) {
		this.listener = listener;
	}

	public final void run() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(listener.apkFile), "application/vnd.android.package-archive");
		listener.updater.startActivity(intent);
		listener.updater.finish();
	}
}
