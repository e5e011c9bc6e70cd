/*
 * Dialog button listener that holds a downloaded APK file; on click it posts an InstallRunnable
 * built from itself to OnlineUpdate's handler, so that work runs after the click callback returns.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

import java.io.File;

final class InstallClickListener
	implements DialogInterface.OnClickListener {
	
	final OnlineUpdate updater;
	final File apkFile;
	
	InstallClickListener(OnlineUpdate onlineUpdate, File apkFile) {
		this.updater = onlineUpdate;
		this.apkFile = apkFile;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		updater.handler.post(new InstallRunnable(this));
	}
}
