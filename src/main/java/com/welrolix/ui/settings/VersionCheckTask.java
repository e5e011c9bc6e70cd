/*
 * Background version check run for the OnlineUpdate screen. onPreExecute shows an updating
 * message, checkVersion reads the installed versionCode and the remote version info on a worker
 * thread, and onPostExecute turns the numeric result into a message with a delayed close or into
 * the update dialog.
 */
package com.welrolix.ui.settings;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.SyneTec.android.ZenneRa.R;

import org.xmlpull.v1.XmlPullParserException;

final class VersionCheckTask
	extends AsyncTask {
	
	final OnlineUpdate updater;
	
	VersionCheckTask(OnlineUpdate onlineUpdate) {
		this.updater = onlineUpdate;
	}
	
	protected final Object doInBackground(Object[] url) {
		return checkVersion((String[]) url);
	}
	
	// 0: check failed, 1: newer version available, 2: already latest, 3: SD card unmounted
	protected final void onPostExecute(Object checkResult) {
		switch ((Integer) checkResult) {
		case 3:
			updater.showMessageDialog(R.string.unmounted);
			// closeRunnable runs after 2000 ms so the message stays readable before the screen
			// closes.
			updater.handler.postDelayed(updater.closeRunnable, 2000);
			break;
		case 0:
			updater.showMessageDialog(R.string.update_failed);
			updater.handler.postDelayed(updater.closeRunnable, 2000);
			break;
		case 2:
			updater.showMessageDialog(R.string.is_latest);
			updater.handler.postDelayed(updater.closeRunnable, 2000);
			break;
		case 1:
			// The dialog held in updater.dialog is dismissed before the update dialog replaces it.
			updater.dialog.dismiss();
			updater.showUpdateDialog();
			break;
		default:
			break;
		}
	}
	
	protected final void onPreExecute() {
		updater.showMessageDialog(R.string.updating);
	}
	
	private Integer checkVersion(String... url) {
		int result = 0;
		// Only the exact unmounted state returns 3 before any network use; every other storage
		// state goes on with the check.
		if (false == Environment.MEDIA_UNMOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				// The installed versionCode is stored on the updater, where getVersionDifference
				// compares it with the fetched version.
				updater.oldVersionCode = updater.getPackageManager().getPackageInfo(updater.getPackageName(), 0).versionCode;
				if (true == updater.fetchVersionInfo(url[0])) {
					// A positive difference means the server has a newer build; zero or less is
					// reported as already latest.
					if (updater.getVersionDifference() > 0) {
						result = 1;
					}
					else {
						result = 2;
					}
				}
				else {
					result = 0;
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		else {
			result = 3;
		}
		
		return Integer.valueOf(result);
	}
}
