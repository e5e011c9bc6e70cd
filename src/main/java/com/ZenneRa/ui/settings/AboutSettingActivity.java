/*
 * Shows an about screen built from a preference resource, with rows for rating the app, sending
 * feedback by mail, opening a link and showing the installed version. onCreate looks up the four
 * rows by key and fills the version summary from PackageManager. onResume attaches the click
 * listeners each time the activity comes back. The rate row stores a flag in a private
 * SharedPreferences file, so the store page opens until that flag is saved and later clicks show a
 * thank-you dialog, which onDestroy dismisses if one was created.
 */
package com.ZenneRa.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenneRa.api.R;

public class AboutSettingActivity extends PreferenceActivity{
	PreferenceCategory preferenceCategory;
	Preference preference_rate;
	Preference preference_mail;
	Preference preference_drarevan;
	Preference preference_version;
	/**
	 * Opened in the rate click handler each time, and read and written there only.
	 */
	private SharedPreferences mRateSettings;
	/**
	 * SharedPreferences file name and the boolean key inside it that records a finished rating.
	 */
	private static final String SETTING_INFOS="RateAppInfos";
	private static final String Rate_Finish="RateSuccess";

	/**
	 * Holds the latest thank-you dialog; onDestroy dismisses it so a dialog still showing doesn't
	 * outlive the activity window.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.layout.prefs_about_setting);
		this.preferenceCategory=(PreferenceCategory)this.findPreference("about_setting");
		this.preference_rate=this.findPreference("about_rate");
		this.preference_mail=this.findPreference("about_mail");
		this.preference_drarevan=this.findPreference("about_drarevan");
		this.preference_version=this.findPreference("about_version");
		// If the own package can't be found, packageInfo stays null and the version row shows "NA"
		// instead of a version name.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getApplicationContext().getPackageManager()
			.getPackageInfo(getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		this.preference_version.setSummary((packageInfo == null) ? "NA" : packageInfo.versionName);


	}
	@Override
	public void onDestroy(){
		if(dialog!=null)
			dialog.dismiss();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The version row only displays text, so it is made unselectable.
		this.preference_version.setSelectable(false);
		// Setting a listener replaces the previous one, so reassigning all three on every resume
		// leaves one listener per row.
		this.preference_rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

			@Override
			public boolean onPreferenceClick(Preference preference) {
				mRateSettings=getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
				// The key is missing before the first rating, so the default false sends the user
				// to the store page for this package id; commit then writes true at once, and
				// every later click takes the else branch.
				if(!mRateSettings.getBoolean(Rate_Finish, false)){  
					String PackName = getPackageName();  
					Uri uri = Uri.parse("https://market.android.com/details?id=" + PackName);  
					Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(it);  
					SharedPreferences.Editor editor= mRateSettings.edit();  
					editor.putBoolean(Rate_Finish, true);  
					editor.commit(); 
				}else{  
					// A new untitled dialog is built on each click, holding one TextView with the
					// thanks text.
					dialog = new Dialog(AboutSettingActivity.this);  
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
					LinearLayout inflate = new LinearLayout(AboutSettingActivity.this);  
					TextView tv = new TextView(AboutSettingActivity.this);  
					tv.setText(R.string.Thanks);   
					inflate.addView(tv);  
					dialog.setContentView(inflate);  
					dialog.show();  
				}     
				// Returning false reports the click as not handled by this listener.
				return false;
			}

		});
		
		this.preference_mail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

			@Override
			public boolean onPreferenceClick(Preference preference) {
				String[] reciver = new String[]{"helpdesk@support.example"};
				String mySbuject = "Feedback";//主题
				String[] myCc = new String[]{"cc"};//抄送;
				String mybody = "Here input your feedback content";
				// ACTION_SEND carries recipient and cc arrays, subject and body as extras; the
				// chooser titled with the Feedback string lets the user pick the app that sends
				// it.
				Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
				myIntent.setType("plain/text");
				myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
				myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
				myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
				myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
				startActivity(Intent.createChooser(myIntent,getResources().getText(R.string.Feedback)));
				return false;
			}
		
		});
		
		this.preference_drarevan.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The cast needs drarevan_uri to be plain text; getText returns a CharSequence that
				// is a String only for unstyled resources.
				Uri uri = Uri.parse(( String )getResources().getText(R.string.drarevan_uri));
				// The chooser lets the user pick which app opens the link.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(Intent.createChooser(it,getResources().getText(R.string.Drarevan)));
				return false;
			}
		});
		
	}
}
