/*
 * A settings screen that lists keyboard add-ons as checkboxes and offers a picker for language
 * packs that are not yet installed. onCreate loads the preference layout, keeps the category that
 * holds the add-on checkboxes, and wires the search preference. onResume rebuilds that category
 * from AddOnRegistry each time the screen comes to the front, so add-ons installed meanwhile show
 * up. The picker asks checkApkExist about each language-pack package and lists labels only for the
 * missing ones. It then maps the chosen label back to a package suffix and opens a store page URL
 * through downloadUri.
 */
package com.ZenneRa.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.ZenneRa.api.R;
import com.welrolix.keyboards.AddOnRegistry;
import com.welrolix.keyboards.KeyboardAddOn;

import java.util.ArrayList;

public class Keyboards extends PreferenceActivity {

	/* to hold the preference elements group */
  private PreferenceCategory mKeyboardsGroup;
    
  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    // Must come before the findPreference calls below, which only find keys declared in this
    // layout.
    addPreferencesFromResource(R.layout.prefs_keyboards);
    
    mKeyboardsGroup = (PreferenceCategory) super.findPreference("keyboard_addons_group");
    
    Preference searcher = super.findPreference("search_for_keyboards_packs");
	searcher.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {

			// Built anew on every click, so a pack installed since the last click no longer
			// appears.
			ArrayList<String> langPackList = new ArrayList<String>();
			
			// only show un-install language pack
			if(!checkApkExist("com.welrolix.languagepack.Arabic"))
			{
				langPackList.add("\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
			}
			if(!checkApkExist("com.welrolix.languagepack.Catalan"))
			{
				langPackList.add("Catal\u00e0");
			}
			if(!checkApkExist("com.welrolix.languagepack.Czech"))
			{
				langPackList.add("\u010ce\u0161tina");
			}
			if(!checkApkExist("com.welrolix.languagepack.Danish"))
			{
				langPackList.add("dansk");
			}
			if(!checkApkExist("com.welrolix.languagepack.Dutch"))
			{
				langPackList.add("Nederlands");
			}
			if(!checkApkExist("com.welrolix.languagepack.EnglishUK"))
			{
				langPackList.add("English(UK)");
			}
			if(!checkApkExist("com.welrolix.languagepack.Finnish"))
			{
				langPackList.add("suomi");
			}
			if(!checkApkExist("com.welrolix.languagepack.French"))
			{
				langPackList.add("Fran\u00e7ais");
			}
			if(!checkApkExist("com.welrolix.languagepack.Greek"))
			{
				langPackList.add("\u03b5\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac");
			}
			if(!checkApkExist("com.welrolix.languagepack.German"))
			{
				langPackList.add("Deutsch");
			}
			if(!checkApkExist("com.welrolix.languagepack.Hebrew"))
			{
				langPackList.add("\u05e2\u05d1\u05e8\u05d9\u05ea");
			}
			if(!checkApkExist("com.welrolix.languagepack.Hungarian"))
			{
				langPackList.add("magyar");
			}
			if(!checkApkExist("com.welrolix.languagepack.Italian"))
			{
				langPackList.add("italiano");
			}
			if(!checkApkExist("com.welrolix.languagepack.Korean"))
			{
				langPackList.add("\ud55c\uad6d\uc758");
			}
			if(!checkApkExist("com.welrolix.languagepack.Norwegian"))
			{
				langPackList.add("norsk");
			}
			if(!checkApkExist("com.welrolix.languagepack.Polish"))
			{
				langPackList.add("polski");
			}
			if(!checkApkExist("com.welrolix.languagepack.Portuguese"))
			{
				langPackList.add("Portugu\u00eas");
			}
			if(!checkApkExist("com.welrolix.languagepack.Russian"))
			{
				langPackList.add("P\u0443\u0441\u0441\u043a\u0438\u0439");
			}
			if(!checkApkExist("com.welrolix.languagepack.Slovak"))
			{
				langPackList.add("sloven\u010dina");
			}
			if(!checkApkExist("com.welrolix.languagepack.Spanish"))
			{
				langPackList.add("espa\u00f1ol");
			}
			if(!checkApkExist("com.welrolix.languagepack.Swedish"))
			{
				langPackList.add("svenska");
			}
			if(!checkApkExist("com.welrolix.languagepack.Thai"))
			{
				langPackList.add("\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22");
			}
			if(!checkApkExist("com.welrolix.languagepack.Turkish"))
			{
				langPackList.add("T\u00fcrk\u00e7e");
			}
			
			// Declared final so the inner click listener can read it; that listener also
			// overwrites the clicked entry in place with its suffix.
			final CharSequence[] langList = langPackList.toArray(new CharSequence[langPackList.size()]);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(Keyboards.this);
			builder.setTitle(R.string.search_market_for_addons);
			
			// which is the index of the tapped row, which lines up with langList because the
			// dialog was built from this same array.
			builder.setItems(langList, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	// Maps the clicked label back to the package suffix, the last part of
			    	// com.welrolix.languagepack.<suffix>. A label with no match falls through
			    	// unchanged and is used as the suffix as it is.
			    	if(langList[which].equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629"))
					{
						langList[which] = "Arabic";
					}else
					if(langList[which].equals("Catal\u00e0"))
					{
						langList[which] = "Catalan";
					}else
					if(langList[which].equals("\u010ce\u0161tina"))
					{
						langList[which] = "Czech";
					}else
					if(langList[which].equals("dansk"))
					{
						langList[which] = "Danish";
					}else
					if(langList[which].equals("Nederlands"))
					{
						langList[which] = "Dutch";
					}else
					if(langList[which].equals("English(UK)"))
					{
						langList[which] = "EnglishUK";
					}else
					if(langList[which].equals("suomi"))
					{
						langList[which] = "Finnish";
					}else
					if(langList[which].equals("Fran\u00e7ais"))
					{
						langList[which] = "French";
					}else
					if(langList[which].equals("\u03b5\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac"))
					{
						langList[which] = "Greek";
					}else
					if(langList[which].equals("Deutsch"))
					{
						langList[which] = "German";
					}else
					if(langList[which].equals("\u05e2\u05d1\u05e8\u05d9\u05ea"))
					{
						langList[which] = "Hebrew";
					}else
					if(langList[which].equals("magyar"))
					{
						langList[which] = "Hungarian";
					}else
					if(langList[which].equals("italiano"))
					{
						langList[which] = "Italian";
					}else
					if(langList[which].equals("\ud55c\uad6d\uc758"))
					{
						langList[which] = "Korean";
					}else
					if(langList[which].equals("norsk"))
					{
						langList[which] = "Norwegian";
					}else
					if(langList[which].equals("polski"))
					{
						langList[which] = "Polish";
					}else
					if(langList[which].equals("Portugu\u00eas"))
					{
						langList[which] = "Portuguese";
					}else
					if(langList[which].equals("P\u0443\u0441\u0441\u043a\u0438\u0439"))
					{
						langList[which] = "Russian";
					}else
					if(langList[which].equals("sloven\u010dina"))
					{
						langList[which] = "Slovak";
					}else
					if(langList[which].equals("espa\u00f1ol"))
					{
						langList[which] = "Spanish";
					}else
					if(langList[which].equals("svenska"))
					{
						langList[which] = "Swedish";
					}else
					if(langList[which].equals("\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22"))
					{
						langList[which] = "Thai";
					}else
					if(langList[which].equals("T\u00fcrk\u00e7e"))
					{
						langList[which] = "Turkish";
					}
					// Example: tapping the German-language row turns that entry into "German",
					// giving a URL whose id is com.welrolix.languagepack.German; a second tap on
					// the same row finds "German", matches no label, and builds the same URL.
					String langPack = "https://play.google.com/store/apps/details?id=com.welrolix.languagepack."
							 + String.valueOf(langList[which]) + "&feature=search_result" ;
					downloadUri(langPack);
			    }
			});
			AlertDialog ad = builder.create();
			ad.show();
		  
		  // Returning false leaves the click unmarked as handled, so the preference's default
		  // click handling still runs after the dialog opens.
		  return false;
		}
		});
  }
  
  
  @Override
  protected void onResume() {
    super.onResume();
    
    ArrayList<KeyboardAddOn> creators = AddOnRegistry.getAllAvailableKeyboards(getApplicationContext());
    
    // Clearing first keeps repeated resumes from stacking duplicate checkboxes.
    mKeyboardsGroup.removeAll();
    for(KeyboardAddOn creator: creators) {
      CheckBoxPreference checkBox = new CheckBoxPreference(getApplicationContext());
      // The add-on id is the preference key, so with persistence on, the checked state is stored
      // under that id; the default applies only until a value is stored.
      checkBox.setKey(creator.getId());
      checkBox.setTitle(creator.getName());
      checkBox.setPersistent(true);
      checkBox.setDefaultValue(creator.getDefaultEnabled());
      // Both summaries get the same description, so the text does not change when the box is
      // toggled.
      checkBox.setSummaryOn(creator.getDescription());
      checkBox.setSummaryOff(creator.getDescription());
      
      mKeyboardsGroup.addPreference(checkBox);
    }
  }
  
  
  /**
   * Opens the URI with ACTION_VIEW. The start goes through the application context, which is not
   * an activity, so Android requires FLAG_ACTIVITY_NEW_TASK here.
   */
  protected void downloadUri(String UriValue) {
  Intent intent = new Intent(Intent.ACTION_VIEW,
  Uri.parse(UriValue));
  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  getApplicationContext().startActivity(intent);
	}
	
	/**
	 * Returns true only when the package manager resolves the name; GET_UNINSTALLED_PACKAGES also
	 * lets it match packages that were uninstalled but kept their data. A null or empty name
	 * returns false without a lookup.
	 */
	boolean checkApkExist(String packageName) {
		boolean ret = false;
		if (packageName != null && !"".equals(packageName)) {
			try {
				getApplicationContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				ret = true;
			} catch (PackageManager.NameNotFoundException e) {
				ret = false;
			}
		}
		return ret;
	} 
}
