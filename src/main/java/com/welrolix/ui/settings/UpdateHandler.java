/*
 * Main-thread side of PackageUpdater's download, acting on the codes CheckAndDownloadRunnable
 * sends. Code 1 moves the progress bar, 2 opens the installer on the verified file, 3 and 5 show
 * an information dialog, and 4 builds the progress dialog. updater.dialog always points at the
 * newest dialog so that dismissDialog and later messages can close it.
 */
package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.SyneTec.android.ZenneRa.R;

import java.io.File;

final class UpdateHandler
	extends Handler {
	
	final PackageUpdater updater;

	UpdateHandler(PackageUpdater updater) {
		this.updater = updater;
	}

	public final void handleMessage(Message message) {
			switch(message.what) {
			case 1:
				// progressBar is set by code 4, which the worker sends before any code 1.
				updater.progressBar.setProgress(updater.progress);
				break;
			case 2:
				File apkFile = new File(updater.apkPath);
				if (apkFile.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
							"application/vnd.android.package-archive");
					try {
						updater.setting.startActivity(intent);
					}
					catch(ActivityNotFoundException e) {
					}
				}
				break;
			case 5:
			case 3:
				AlertDialog.Builder builder = new AlertDialog.Builder(updater.setting);
		        builder.setTitle(R.string.information)
		            .setMessage(message.what == 3 ? R.string.no_upgrade : R.string.update_failed)
		            .setPositiveButton(R.string.delete_dlg_positive,
		            		new NoUpdateClickListener(updater));
		        // A finishing activity gets no dialog; any exception from show is swallowed.
		        if (!updater.setting.isFinishing()) {
		        	try {
		        		updater.dialog = builder.create();
		                updater.dialog.show();
		        	}
		        	catch(Exception e) {
		        	}
		        }
				break;
			case 4:
				AlertDialog.Builder ad_builder = new AlertDialog.Builder(updater.setting);
				ad_builder.setTitle(R.string.upgrade_to_new_version);
		        View progressView = LayoutInflater.from(updater.setting).inflate(R.layout.progress, null);
		        updater.progressBar = (ProgressBar) progressView.findViewById(R.id.progress);
		        ad_builder.setView(progressView);
		        ad_builder.setNegativeButton(R.string.delete_dlg_negative,
		        		new CancelDownloadClickListener(updater));
		        // The previous dialog is closed first because its reference is about to be
		        // overwritten.
		        if (updater.dialog != null) {
		        	if (updater.dialog.isShowing()) {
		        		try {
		        			updater.dialog.dismiss();
		        		}
		        		catch(Exception ignorable) {					
		        		}
		        	}
		        }
		        if (!updater.setting.isFinishing()) {
		        	try {
		        		updater.dialog = ad_builder.create();
		                updater.dialog.show();
		        	}
		        	catch(Exception e) {
		        	}
		        }
				break;
			}
	}

}
