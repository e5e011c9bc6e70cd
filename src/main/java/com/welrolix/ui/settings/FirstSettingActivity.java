/*
 * Drives a first-run guide of three steps shown on one pager page. Each time the window gains
 * focus, it checks whether a keyboard from this package is enabled, whether it is the system
 * default, and what stored boolean is saved. From these it shows the guide image of each step
 * already passed and makes only the next step clickable and drawn with shape_layout. The continue
 * button and footer appear only once all three conditions hold. Listener classes built with this
 * activity handle the step clicks, the continue button and page changes, and onDestroy detaches
 * backgrounds and empties the view tree.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.InputDeviceTypes;

import java.util.ArrayList;
import java.util.List;

public class FirstSettingActivity extends Activity {
    private ViewPager pager;
    FirstSettingView firstSettingView;
    SharedPreferences preferences;
    RelativeLayout firstOptionLayout;
    RelativeLayout secondOptionLayout;
    RelativeLayout thirdOptionLayout;
    ImageView firstGuideImage;
    ImageView secondGuideImage;
    ImageView thirdGuideImage;
    TextView firstTipText;
    TextView secondTipText;
    TextView thirdTipText;
    InputMethodManager inputMethodManager;
    /**
     * Replaced with the system's list of enabled input methods on every focus gain.
     */
    List enabledInputMethods;
    Resources resources;
    TextView footerText;
    Button continueButton;
    int currentPage = 0; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_viewpage);
        
        firstSettingView = (FirstSettingView)findViewById(R.id.first_view); 
        pager = (ViewPager)findViewById(R.id.viewpager);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        enabledInputMethods = new ArrayList();
        resources = getResources();
        InputDeviceTypes inputDeviceTypes = new InputDeviceTypes();
        
        LayoutInflater inflater = LayoutInflater.from(this);
        View page1 = inflater.inflate(R.layout.first_viewpage_layout, null);
        View page2 = inflater.inflate(R.layout.first_viewpage_layout2, null);
        View page3 = inflater.inflate(R.layout.first_viewpage_layout3, null);
        View page4 = inflater.inflate(R.layout.first_viewpage_layout4, null);
        View page5 = inflater.inflate(R.layout.first_use_language_list, null);
        // Every step view is looked up in page5, the only view handed to the adapter, so the pager
        // has exactly one page.
        firstOptionLayout = (RelativeLayout)page5.findViewById(R.id.linearlayouy_click1);
        secondOptionLayout = (RelativeLayout)page5.findViewById(R.id.linearlayouy_click2);
        thirdOptionLayout = (RelativeLayout)page5.findViewById(R.id.linearlayouy_click3);
        firstGuideImage = (ImageView)page5.findViewById(R.id.guider_image1);
        secondGuideImage = (ImageView)page5.findViewById(R.id.guider_image2);
        thirdGuideImage = (ImageView)page5.findViewById(R.id.guider_image3);
        firstTipText = (TextView)page5.findViewById(R.id.tips_text12); 
        secondTipText = (TextView)page5.findViewById(R.id.tips_text22);
        thirdTipText = (TextView)page5.findViewById(R.id.tips_text32);
        continueButton = (Button)page5.findViewById(R.id.layout4_button);
        footerText = (TextView)page5.findViewById(R.id.textView1);
        // Its visibility is set on every focus gain, so before the first one it shows as the
        // layout declares.
        continueButton.setOnClickListener(new FirstSettingContinueListener(this));
        
        ArrayList viewList = new ArrayList();
        viewList.add(page5);

        FirstSettingPagerAdapter pagerAdapter = new FirstSettingPagerAdapter(viewList);
        pager.setAdapter(pagerAdapter);
        FirstSettingPageChangeListener onPageChangeListener = new FirstSettingPageChangeListener(this);
        pager.setOnPageChangeListener(onPageChangeListener);
        // setOnClickListener also marks each layout clickable, so until the first focus gain all
        // three steps respond; onWindowFocusChanged then narrows this to one.
        firstOptionLayout.setOnClickListener(new FirstSettingStep1ClickListener(this));
        thirdOptionLayout.setOnClickListener(new FirstSettingStep3ClickListener(this));
        secondOptionLayout.setOnClickListener(new FirstSettingStep2ClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Stores the flag under the key flag2isfalse in default shared preferences; commit writes
     * synchronously, so the next focus check reads the new value.
     */
    public final void setFirstUseFlag(final boolean flag) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("flag2isfalse", flag);
        editor.commit();
    }
    
    /**
     * INVISIBLE rather than GONE keeps the room of the button and footer, so the step layouts do
     * not shift when they reappear.
     */
    private void hideFooter(){
        continueButton.setVisibility(View.INVISIBLE);
        footerText.setVisibility(View.INVISIBLE);
    }
    
    /**
     * The step check runs only on a focus gain, so the screen is recomputed each time the user
     * comes back to this window.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        if (hasFocus){
            boolean keyboardEnabled = false;
            // Any enabled input method whose package equals this app's counts, and the loop stops
            // at the first match; an empty list leaves the keyboard treated as not enabled.
            enabledInputMethods = inputMethodManager.getEnabledInputMethodList();
            // Items are cast to InputMethodInfo, the element type that getEnabledInputMethodList
            // returns.
            for (Object enabledInputMethod : enabledInputMethods) {
                if (((InputMethodInfo)enabledInputMethod).getPackageName().equals(getPackageName())) {
                    keyboardEnabled = true;
                    break;
                }
            }
            if (keyboardEnabled) {
                // DEFAULT_INPUT_METHOD has the form "package/service", and the part before the
                // first slash is compared with this package. For example, "pkg/.Svc" gives "pkg".
                // An unset value, or one without a slash, is not this keyboard.
                String defaultInputMethodService = 
                    Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD);
                if (defaultInputMethodService != null && defaultInputMethodService.contains("/")
                        && getPackageName().equals(defaultInputMethodService.substring(0, defaultInputMethodService.indexOf("/")))){
                    preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    // A flag never written reads as false, so a first visit with the keyboard
                    // already default still stops at step three.
                    boolean flag = preferences.getBoolean("flag2isfalse", false);
                    // States run from first to last: not enabled makes step one the target;
                    // enabled but not default makes step two the target with one guide shown;
                    // default with a false flag makes step three the target with two guides;
                    // default with a true flag shows all three guides, leaves no step clickable
                    // and shows the footer.
                    if(flag){
                        firstGuideImage.setVisibility(View.VISIBLE);
                        secondGuideImage.setVisibility(View.VISIBLE);
                        thirdGuideImage.setVisibility(View.VISIBLE);
                        // shape_layout_1 marks every step that is not the target; in this final
                        // state all three get it.
                        firstOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                        secondOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                        thirdOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                        firstOptionLayout.setClickable(false);
                        secondOptionLayout.setClickable(false);
                        thirdOptionLayout.setClickable(false);
                        continueButton.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                    }else{
                        // The third guide stays hidden until the stored flag turns true.
                        firstGuideImage.setVisibility(View.VISIBLE);
                        secondGuideImage.setVisibility(View.VISIBLE);
                        thirdGuideImage.setVisibility(View.INVISIBLE);
                        firstOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                        secondOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                        thirdOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
                        
                        firstOptionLayout.setClickable(false);
                        secondOptionLayout.setClickable(false);
                        thirdOptionLayout.setClickable(true); 
                        hideFooter();
                    }
                } else {
                    // Clearing the flag whenever the keyboard is not the default means the third
                    // step must be taken again before the footer can return.
                    setFirstUseFlag(false);
                    firstGuideImage.setVisibility(View.VISIBLE);
                    secondGuideImage.setVisibility(View.INVISIBLE);
                    thirdGuideImage.setVisibility(View.INVISIBLE);
                    firstOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                    // Step two is the target here; step three stays unclickable even if its flag
                    // was set before, since the flag has just been cleared.
                    secondOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
                    thirdOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                    firstOptionLayout.setClickable(false);
                    secondOptionLayout.setClickable(true);
                    thirdOptionLayout.setClickable(false);
                    hideFooter();
                }
            } else {
                // Nothing is done yet: all guides are hidden, only step one is clickable, and the
                // flag is cleared as in the branch above.
                setFirstUseFlag(false);
                firstGuideImage.setVisibility(View.INVISIBLE);
                secondGuideImage.setVisibility(View.INVISIBLE);
                thirdGuideImage.setVisibility(View.INVISIBLE);
                firstOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
                secondOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                thirdOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                firstOptionLayout.setClickable(true);
                secondOptionLayout.setClickable(false);
                thirdOptionLayout.setClickable(false);
                hideFooter();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // findViewById returns null when first_use_layout is absent from the content view, and
        // recycleViews then does nothing.
        recycleViews(findViewById(R.id.first_use_layout));
        // System.gc only asks for a collection after the tree has been emptied; the runtime may
        // ignore it.
        System.gc();
    }
    
    /**
     * Depth-first walk that clears each background's callback so the drawable no longer points at
     * its view, then empties every ViewGroup from the leaves up. AdapterView is skipped because
     * its removeAllViews throws UnsupportedOperationException.
     */
    private void recycleViews(final View root) {
        if (root != null) {
            if (root.getBackground() != null) {
                root.getBackground().setCallback(null);
            }
                if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
                    // Children are removed only after the loop, so the count taken here stays
                    // valid while recursing by index.
                    int count = ((ViewGroup)root).getChildCount();
                    for (int index = 0; index < count; index++) {
                        recycleViews(((ViewGroup)root).getChildAt(index));
                    }
                    ((ViewGroup)root).removeAllViews();
                }
        }
    }
}
