/*
 * Main settings screen. It removes four categories from the loaded preference tree and shows the
 * chosen size and theme as summaries. On each resume it requests any missing runtime permissions,
 * checks whether this package is the default input method, and lists the enabled keyboard names.
 * When another input method is the default, it opens the first-setup screen and finishes itself.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.keyboards.AddOnRegistry;
import com.welrolix.keyboards.KeyboardAddOn;

import java.util.ArrayList;

public class MainSettings extends PreferenceActivity {

	/**
	 * Looks up the package info of the context's own package with no extra flags, and throws
	 * NameNotFoundException if the package manager cannot find it.
	 */
	static public PackageInfo getPackageInfo2(Context context) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
    	PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
    	return pi;
    }

	Handler handler = new Handler();

	ListPreference sizePreference;
	ListPreference themePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.layout.prefs);

		PreferenceScreen imeSettings = (PreferenceScreen)findPreference("ime_settings");
		imeSettings.removePreference(((PreferenceCategory)findPreference("ui_group")));

		imeSettings.removePreference(((PreferenceCategory)findPreference("grammer_group")));
		imeSettings.removePreference(((PreferenceCategory)findPreference("speacial_fetures_group")));
		imeSettings.removePreference(((PreferenceCategory)findPreference("tweaks_group_cat")));

		sizePreference = (ListPreference)findPreference("keyboard_size");
		// The listener keeps the summary in step with later changes, while onResume sets it from
		// the stored entry.
		sizePreference.setOnPreferenceChangeListener(new ListSummaryChangeListener());

		themePreference = (ListPreference)findPreference(getString(R.string.settings_key_keyboard_theme_key));
		themePreference.setOnPreferenceChangeListener(new ListSummaryChangeListener());

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean flag = true;
			String[] need_permissions = {
					android.Manifest.permission.READ_CONTACTS,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
			checkPermissions:
			{
				if (this == null)
					break checkPermissions;

				// Stops at the first permission not granted. If any is missing, both are requested
				// together with request code 0.
				for (int i = 0; i < need_permissions.length; i++) {
					if (checkSelfPermission(need_permissions[i]) != PackageManager.PERMISSION_GRANTED) {
						flag = false;
						break;
					}
				}
			}
			if (!flag) {
				requestPermissions(need_permissions, 0);
			}
		}

		if(sizePreference != null){
			sizePreference.setSummary(sizePreference.getEntry());
		}


		if(themePreference != null){
			themePreference.setSummary(themePreference.getEntry());
		}

		// Send the user to the setup screen when this keyboard is not the default input method.
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		try {
			// The setting has the form package/class, so the text before the first slash is the
			// package. A null setting, or one without a slash, throws here, and the catch leaves
			// the user on this screen.
			String part = id.substring(0, id.indexOf("/"));
			if (!getPackageName().equals(part)) {
				Intent intent = new Intent(getApplicationContext(), FirstSettingActivityWithoutStep3.class);
				startActivity(intent);
				// finish does not return from this method, so the keyboard summary below is still
				// built.
				finish();
			}
		} catch (Exception e) {

		}

		PreferenceCategory category = (PreferenceCategory)findPreference("languages_cat");
		// The first entry of the languages category receives the summary.
		Preference p = category.getPreference(0);
		ArrayList<KeyboardAddOn> keyboards = AddOnRegistry.getAllAvailableKeyboards(getApplicationContext());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String s = "";
		// Joins the names of the enabled keyboards with commas, using the same defaults as the
		// keyboard screen. For example, A and C enabled give "A, C", and none enabled gives an
		// empty summary.
		for(int i = 0; i < keyboards.size(); i++){
			KeyboardAddOn k = keyboards.get(i);
			if (prefs.getBoolean(k.getId(), k.getDefaultEnabled())) {
				if(s.equals("")){
				s+=k.getName();
				}else {
				s+= ", "+k.getName();
				}
			}
		}
		p.setSummary(s);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
