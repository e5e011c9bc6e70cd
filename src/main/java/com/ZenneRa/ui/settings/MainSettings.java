/*
 * Shows the main settings screen from the prefs layout with four categories removed, and starts an
 * analytics session for it. A background thread does nothing but post to mHandler, so creating the
 * tracker and starting the session run on the handler's thread. onDestroy stops that session.
 */
package com.ZenneRa.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.ZenneRa.api.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Display settings
 */
public class MainSettings extends PreferenceActivity {
 
  // Google Analytics Code
  private  GoogleAnalyticsTracker tracker;
  /**
   * Created as the activity is constructed, which happens on the main thread, so it is bound to
   * the main looper and runs posted work there.
   */
  Handler mHandler = new Handler() ;
	
	private static final String TAG = "ASK_PREFS";
	
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	
  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
	
  	pref = getSharedPreferences("first_use",MODE_PRIVATE);
	editor = pref.edit();
	boolean result = false;
	
	if(result ==true)
	{		
		Intent intent2 = new Intent(this.getApplicationContext(), FirstSettingActivity.class);
      	startActivity(intent2);
		editor.putBoolean("firstuse", false);
		editor.commit();
		finish();
		    
	}else{
    
		 // Must load before the lookups below, which search only this hierarchy.
		 addPreferencesFromResource(R.layout.prefs);
		 
				/* get preferences screen */
				PreferenceScreen mPreScreen = (PreferenceScreen) findPreference("ime_settings");
				
				PreferenceCategory mCategory = (PreferenceCategory) findPreference("ui_group");
				// removePreference on the screen detaches only its direct children, so each
				// category removed here has to sit directly under ime_settings.
				mPreScreen.removePreference(mCategory);
				
				PreferenceCategory mCategory1 = (PreferenceCategory) findPreference("grammer_group");
				mPreScreen.removePreference(mCategory1);
				
				PreferenceCategory mCategory2 = (PreferenceCategory) findPreference("speacial_fetures_group");
				mPreScreen.removePreference(mCategory2);
				
				PreferenceCategory mCategory3 = (PreferenceCategory) findPreference("tweaks_group_cat");
				mPreScreen.removePreference(mCategory3);
		} 
	
		Thread pthread = new Thread(new MyAnalyThread());
		pthread.start();
  }
  
  
/**
 * Its only job is to hand the tracker setup to mHandler, which also sets the tracker field that
 * onDestroy uses.
 */
public class MyAnalyThread implements Runnable{	    
  @Override
	public void run() {		    
		mHandler.post(new Runnable(){		    	
		  	@Override
	        public void run(){		    		    	   
		   	  tracker = GoogleAnalyticsTracker.getInstance();
		      // The middle argument is the tracker's dispatch period in seconds, so recorded hits
		      // are sent in batches rather than one at a time.
		      tracker.startNewSession("UA-XXXXXXXX-X", 50, MainSettings.this);
		      tracker.trackPageView("/MainSettings");
		    }});
	}
  }
  


/**
 * Looks up this app's own package by its package name; flags 0 asks for no extra sections, and the
 * checked NameNotFoundException is passed to the caller.
 */
public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
  @Override
	public void onDestroy() {
		super.onDestroy();
		
		tracker.stopSession();
	}
  
}
