/*
 * Builds a settings screen with one checkbox per available keyboard add-on, and keeps at least one
 * of them switched on. Each resume rebuilds the list from the registry and then calls
 * refreshEnabledState, and each click calls that method again. It reads the saved flags and locks
 * the checkbox of a keyboard that is the only one enabled. While the screen is visible, a static
 * field holds the current keyboard's id.
 */
package com.welrolix.ui.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Window;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.keyboards.AddOnRegistry;
import com.welrolix.keyboards.KeyboardAddOn;

import java.util.ArrayList;

public class Keyboards extends PreferenceActivity{

	public PreferenceCategory addonsGroup;
	/**
	 * Index of the checkbox most recently locked, so that it can be unlocked once another keyboard
	 * is turned on.
	 */
	int lastEnabledIndex = 0;
	/**
	 * Index of the last enabled keyboard found by the latest scan.
	 */
	int enabledIndex = 0;


	public KeyboardAddOn[] keyboards = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.prefs_keyboards);

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.setBackgroundDrawableResource(android.R.color.white);
		}

		addonsGroup = (PreferenceCategory) findPreference("keyboard_addons_group");
	}


	@Override
	protected void onResume() {
		super.onResume();

		if(AnySoftKeyboard.keyboardSwitcher != null) {
			currentLayout = AnySoftKeyboard.keyboardSwitcher.getCurrentKeyboard().getKeyboardId();
		}

		ArrayList<KeyboardAddOn> keyboards = AddOnRegistry.getAllAvailableKeyboards(getApplicationContext());



		// Cleared first so that repeated resumes do not stack duplicate checkboxes.
		addonsGroup.removeAll();
		for(KeyboardAddOn keyboard : keyboards){
			CheckBoxPreference checkbox = new CheckBoxPreference(getApplicationContext());
			// The key is the add-on id and the default matches the one refreshEnabledState passes
			// to getBoolean, so both read the same stored flag.
			checkbox.setKey(keyboard.getId());
			checkbox.setTitle(keyboard.getName());
			checkbox.setPersistent(true);
			checkbox.setDefaultValue(keyboard.getDefaultEnabled());
			checkbox.setSummaryOn(keyboard.getDescription());
			checkbox.setSummaryOff(keyboard.getDescription());
			addonsGroup.addPreference(checkbox);

		}

		refreshEnabledState();
	}

	@Deprecated
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Reset so that a scan finding no enabled keyboard leaves this at 0.
		enabledIndex = 0;
		refreshEnabledState();
		return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
	
	// Keeps the last enabled keyboard from being disabled.
	private void refreshEnabledState() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        ArrayList<KeyboardAddOn> keyboards = AddOnRegistry.getAllAvailableKeyboards(getApplicationContext());

		ArrayList<KeyboardAddOn> enableds = new ArrayList<>();

		// Checkbox positions are taken to match these indices, since both lists come from
		// getAllAvailableKeyboards. Example: with keyboards A, B and C and only C on, one keyboard
		// is enabled and enabledIndex is 2, so checkbox 2 is greyed out and remembered. Turning A
		// back on later gives two enabled keyboards and re-enables checkbox 2.
		for(int i = 0; i < keyboards.size(); i++){
			KeyboardAddOn addOn = keyboards.get(i);
			if (sp.getBoolean(addOn.getId(), addOn.getDefaultEnabled())){
				enabledIndex = i;
				enableds.add(addOn);
			}
		}

		if (addonsGroup != null) {
			if (enableds.size() == 1) {
				Preference preference = addonsGroup.getPreference(enabledIndex);
				preference.setEnabled(false);
				lastEnabledIndex = enabledIndex;
			}else {
				Preference preference = addonsGroup.getPreference(lastEnabledIndex);
				preference.setEnabled(true);
			}
		}
    }

	/**
	 * Keyboard id captured on resume from the live keyboard switcher. It is set back to null when
	 * the screen stops and is read through getCurrentLayout.
	 */
	static String currentLayout = null;

	@Override
	protected void onStop(){
		super.onStop();
		currentLayout = null;
	}

	public static String getCurrentLayout() {
		return currentLayout;
	}
}
