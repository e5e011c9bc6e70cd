/*
 * Guides the user through three setup steps: enable this app's input method, open the Keyboards
 * activity, and make this app the default input method. Each step is tracked by flag1, flag2 or
 * flag3, which is true while the step is pending. onResume and onWindowFocusChanged read the
 * enabled input methods and the DEFAULT_INPUT_METHOD setting to clear flags and mark rows as done.
 * isComplete shows the finish button once all three flags are false. A one-page ViewPager holds
 * the inflated step list, and page changes update the FirstSettingView indicator.
 */
package com.ZenneRa.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZenneRa.api.R;

import java.util.ArrayList;
import java.util.List;

public class FirstSettingActivity extends Activity{
	RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3;
	/**
	 * Set true only in onCreate and cleared as steps finish, so a step stays done for the life of
	 * the activity.
	 */
	boolean flag1,flag2,flag3;
	ImageView imageView1,imageView2,imageView3;
	TextView textView1,textView2,textView3,textView;
	Resources resources;
	InputMethodManager inputMethodManager;
	/**
	 * Replaced on each resume; the step-1 click handler reads the list from the latest resume.
	 */
	List<InputMethodInfo> infos;
	Button button;
	private ViewPager mViewPager;
	private FirstSettingView view;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_viewpage);
		// This field is the page indicator; the local "view" declared below shadows it, so the
		// page listener reaches it through FirstSettingActivity.this.
		view = (FirstSettingView)findViewById(R.id.first_view);
		mViewPager = (ViewPager)findViewById(R.id.viewpager);

		flag3=true;
		flag2=true;
		flag1=true;

		inputMethodManager=(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		infos=new ArrayList<InputMethodInfo>();
		resources=getResources();
		LayoutInflater mLi = LayoutInflater.from(this);

		mLi.inflate(R.layout.first_viewpage_layout, null);
		mLi.inflate(R.layout.first_viewpage_layout3, null);
		mLi.inflate(R.layout.first_viewpage_layout4, null);
		// Only this inflated layout is kept; the step rows, icons, tip texts and finish button are
		// all found inside it.
		View view = mLi.inflate(R.layout.first_use_language_list, null);
		relativeLayout1=(RelativeLayout) view.findViewById(R.id.linearlayouy_click1);
		relativeLayout2=(RelativeLayout) view.findViewById(R.id.linearlayouy_click2);
		relativeLayout3=(RelativeLayout) view.findViewById(R.id.linearlayouy_click3);
		imageView1=(ImageView) view.findViewById(R.id.guider_image1);
		imageView2=(ImageView) view.findViewById(R.id.guider_image2);
		imageView3=(ImageView) view.findViewById(R.id.guider_image3);
		textView1=(TextView) view.findViewById(R.id.tips_text12);
		textView2=(TextView) view.findViewById(R.id.tips_text22);
		textView3=(TextView) view.findViewById(R.id.tips_text32);
		button=(Button) view.findViewById(R.id.layout4_button);
		textView=(TextView) view.findViewById(R.id.textView1);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FirstSettingActivity.this.finish();
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
				// Called after finish so the activity closes with the fade animations instead of
				// the default transition.
				overridePendingTransition(R.anim.guider_fadein, R.anim.guider_fadeout);
			}
		});

		// The pager holds a single page, this list view, so getCount returns 1.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view);
		PagerAdapter mPagerAdapter = new PagerAdapter(){

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as its key, so identity comparison
				// matches a key to its view.
				return arg0 == arg1;
			}
			@Override
			public int getCount() {

				return views.size();
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				// Adds the page to the pager and hands back the same view as the key checked in
				// isViewFromObject.
				return views.get(position);
			}
			public void finishUpdate(View container) {}
			public void restoreState(Parcelable state, ClassLoader loader) {}
			public Parcelable saveState() {
				return null;
			}
			public void startUpdate(View container) {}


		};

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Passes the page index to the indicator and invalidates it so onDraw redraws the
				// dots.
				FirstSettingActivity.this.view.selectedIndex = position;
				FirstSettingActivity.this.view.invalidate();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume because the user may have enabled the input method in system
		// settings before returning.
		infos=inputMethodManager.getEnabledInputMethodList();
		String inputMethod = Settings.Secure.getString(FirstSettingActivity.this.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		// Step 1 is done when any enabled input method belongs to this package.
		for ( InputMethodInfo inputMethodInfo :infos) {
			if(inputMethodInfo.getPackageName().equals(getPackageName())){
				imageView1.setVisibility(View.VISIBLE);
				textView1.setText(resources.getString(R.string.linear_tip12_text));
				relativeLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
				flag1=false;
				break;
			}
		}
		// DEFAULT_INPUT_METHOD is "package/service", e.g. "com.ZenneRa/.Svc" gives
		// "com.ZenneRa". This expects a value that contains "/".
		if(getPackageName().equals(inputMethod.substring(0, inputMethod.indexOf("/")))){
			// Only the flag changes here; the third row is updated by the !flag3 block below.
			flag3 = false;
		}
		// The flags drive the visuals, so a step cleared by an earlier click, such as flag2, is
		// shown as done again on each resume.
		if(!flag1){
			imageView1.setVisibility(View.VISIBLE);
			relativeLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
			textView1.setText(resources.getString(R.string.linear_tip12_text));
		}
		if(!flag2){
			imageView2.setVisibility(View.VISIBLE);
			relativeLayout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
			textView2.setText(resources.getString(R.string.linear_tip22_text));
		}
		if(!flag3){
			imageView3.setVisibility(View.VISIBLE);
			relativeLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
			textView3.setText(resources.getString(R.string.linear_tip22_text));
		}
		// Shows the finish button when this resume leaves no step pending.
		isComplete();
		// Rechecks the list from the last resume; system settings open only while step 1 is still
		// pending.
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean flag = true;
				for ( InputMethodInfo inputMethodInfo :infos) {
					if(inputMethodInfo.getPackageName().equals(getPackageName())){
						flag1=false;
						flag = false;
						break;
					}
				}
				if(flag && flag1){
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
					startActivity(intent);
				}
				isComplete();
			}
		});

		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens Keyboards only the first time; flag2 is cleared on every click, and the
				// row is marked done on the next resume.
				if(flag2){
					Intent intent = new Intent(FirstSettingActivity.this,Keyboards.class);
					startActivity(intent);
				}
				flag2=false;
			}
		});

		relativeLayout3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Completion isn't checked here; onWindowFocusChanged picks up the new default
				// once the picker closes and the window gets focus back.
				if(flag3){
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showInputMethodPicker(); 
				}
			}
		});
	}	
	/**
	 * Shows the finish button and its text once all three steps are done.
	 */
	public void isComplete(){
		if(!flag1 && !flag2 && !flag3){
			button.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs when focus is gained or lost, and applies the same package check as onResume to mark
	 * step 3 done and recheck completion.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{ 
		String inputMethod = Settings.Secure.getString(FirstSettingActivity.this.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		if(getPackageName().equals(inputMethod.substring(0, inputMethod.indexOf("/")))){
			imageView3.setVisibility(View.VISIBLE);
			relativeLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
			textView3.setText(resources.getString(R.string.linear_tip22_text));
			flag3 = false;
			isComplete();
		}
		super.onWindowFocusChanged(hasFocus); 
	}
}
