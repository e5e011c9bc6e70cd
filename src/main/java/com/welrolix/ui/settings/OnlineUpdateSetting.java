/*
 * Settings screen for online updates. onCreate reads the saved update frequency from a named
 * preference file, enables the manual update entry only when that value is 0, and hands clicks on
 * the entry to a listener. The class also checks for a network and for the unknown-sources
 * setting, with dialogs that lead to the matching system settings.
 */
package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.SyneTec.android.ZenneRa.R;

public final class OnlineUpdateSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	PackageUpdater packageUpdater;

	private PreferenceManager preferenceManager;
	private SharedPreferences prefs;
	private PreferenceScreen updateScreen;
	private final String prefsName = "com.linpusime_tc.android.drarevan_tckbd_preferences";

	private boolean enabled;

	boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A missing active network, or one that is not available, counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}

	void showNeedNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.need_network);
		builder.setMessage(R.string.offline_description);
		builder.setPositiveButton(R.string.setting, new WifiSettingsClickListener(this));
		builder.setNegativeButton(R.string.delete_dlg_negative, new DismissDialogClickListener(this));
		builder.show();
	}

	void showNeedAuthorityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.need_authority);
		builder.setMessage(R.string.tick_unknown_source);
		builder.setPositiveButton(R.string.setting, new SecuritySettingsClickListener(this));
		builder.setNegativeButton(R.string.delete_dlg_negative, new CloseDialogClickListener(this));
		builder.show();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.prefs_onlineupdate);

		preferenceManager = getPreferenceManager();

		packageUpdater = new PackageUpdater(this);

		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		int n = 0;

		// Example: "0" enables the entry and "7" disables it. An unparseable value is printed and
		// leaves n at 0, so the entry stays enabled.
		String val = prefs.getString("set_frequency", "0");

		try{
			n = Integer.parseInt(val);
		}catch(Exception e){
			e.printStackTrace();
		}

		if(n == 0){
			enabled = true;
		}else {
			enabled = false;
		}

		updateScreen = (PreferenceScreen) findPreference("update_apk");
		updateScreen.setOnPreferenceClickListener(new UpdatePreferenceClickListener(this));
		updateScreen.setEnabled(enabled);

	}


	@Override
	protected final void onStop() {
		super.onStop();
	}

	@Override
	protected final void onStart() {
		super.onStart();
	}

	final boolean canInstallUnknownSources() {
		int checked = 0;
		try {
			// A missing setting is printed and leaves checked at 0; only the value 1 returns true.
			checked = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		if (checked == 1) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false rejects the change, so any preference that reports to this listener
		// keeps its old value.
		return false;
	}

	@Override
	protected final void onResume() {
		super.onResume();

	}

	@Override
	public final void onBackPressed() {
		// Closes the updater's dialog before the default back handling finishes the activity.
		packageUpdater.dismissDialog();
		super.onBackPressed();
	}

}
