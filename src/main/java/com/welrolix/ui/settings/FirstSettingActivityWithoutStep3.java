/*
 * Runs a two-step first-run guide on a single pager page, with no stored flag. On each focus gain
 * it checks whether a keyboard from this package is enabled and whether it is the system default.
 * The first missing condition decides which single step is clickable and drawn with shape_layout,
 * and guide images appear for steps already passed. Once both conditions hold, both guides show,
 * neither step is clickable, and the continue button and footer appear. Listeners built with this
 * activity handle clicks and page changes, and onDestroy detaches backgrounds and empties the view
 * tree.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

public class FirstSettingActivityWithoutStep3 extends Activity {
    private ViewPager pager;
    FirstSettingView firstSettingView;
    RelativeLayout firstOptionLayout;
    RelativeLayout secondOptionLayout;
    ImageView firstGuideImage;
    ImageView secondGuideImage;
    TextView firstTipText;
    TextView secondTipText;
    InputMethodManager inputMethodManager;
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
      
        LayoutInflater inflater = LayoutInflater.from(this);
        View page1 = inflater.inflate(R.layout.first_viewpage_layout, null);
        View page2 = inflater.inflate(R.layout.first_viewpage_layout2, null);
        View page3 = inflater.inflate(R.layout.first_viewpage_layout3, null);
        View page4 = inflater.inflate(R.layout.first_viewpage_layout4, null);
        View page5 = inflater.inflate(R.layout.first_use_language_list, null);
        // Both step views come from page5, the single view given to the adapter.
        firstOptionLayout = (RelativeLayout)page5.findViewById(R.id.linearlayouy_click1);
        secondOptionLayout = (RelativeLayout)page5.findViewById(R.id.linearlayouy_click2);
        firstGuideImage = (ImageView)page5.findViewById(R.id.guider_image1);
        secondGuideImage = (ImageView)page5.findViewById(R.id.guider_image2);
        firstTipText = (TextView)page5.findViewById(R.id.tips_text12); 
        secondTipText = (TextView)page5.findViewById(R.id.tips_text22);
        continueButton = (Button)page5.findViewById(R.id.layout4_button);
        footerText = (TextView)page5.findViewById(R.id.textView1);
        // Its visibility is set only in onWindowFocusChanged, so before the first focus gain it
        // appears as the layout declares.
        continueButton.setOnClickListener(new FirstSettingContinueListener(this));
        ArrayList viewList = new ArrayList();
        viewList.add(page5);

        FirstSettingPagerAdapter pagerAdapter = new FirstSettingPagerAdapter(viewList);
        pager.setAdapter(pagerAdapter);
        FirstSettingPageChangeListener onPageChangeListener = new FirstSettingPageChangeListener(this);
        pager.setOnPageChangeListener(onPageChangeListener);
        firstOptionLayout.setOnClickListener(new FirstSettingStep1ClickListener(this));
        // Attaching listeners makes both layouts clickable until the first focus gain sets the
        // real state.
        secondOptionLayout.setOnClickListener(new FirstSettingStep2ClickListener(this));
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
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Hidden with INVISIBLE, so the button and footer keep their room in the layout.
     */
    private void hideFooter(){
        continueButton.setVisibility(View.INVISIBLE);
        footerText.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // Losing focus changes nothing; only a gain triggers the check.
        if (hasFocus){
            boolean keyboardEnabled = false;
            // Refreshed from the service on every focus gain; an empty list means not enabled.
            enabledInputMethods = inputMethodManager.getEnabledInputMethodList();
            for (Object enabledInputMethod : enabledInputMethods) {
                // Only package names are compared, so any input method of this app counts.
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
                    // Both conditions hold, which is the final state here; no stored value is
                    // consulted.
                    firstGuideImage.setVisibility(View.VISIBLE);
                    secondGuideImage.setVisibility(View.VISIBLE);
                    // shape_layout_1 is used for every step that is not the next one to take; here
                    // that is both.
                    firstOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                    secondOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                    firstOptionLayout.setClickable(false);
                    secondOptionLayout.setClickable(false);
                    continueButton.setVisibility(View.VISIBLE);
                    footerText.setVisibility(View.VISIBLE);
                } else {
                    // Enabled but not default: step two becomes the only clickable step, and the
                    // first guide image marks step one as passed.
                    firstGuideImage.setVisibility(View.VISIBLE);
                    secondGuideImage.setVisibility(View.INVISIBLE);
                    firstOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                    secondOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
                    firstOptionLayout.setClickable(false);
                    secondOptionLayout.setClickable(true);
                    hideFooter();
                }
            } else {
                // Not enabled at all: no guides are shown, and step one alone is clickable.
                firstGuideImage.setVisibility(View.INVISIBLE);
                secondGuideImage.setVisibility(View.INVISIBLE);
                firstOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout));
                secondOptionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_1));
                firstOptionLayout.setClickable(true);
                secondOptionLayout.setClickable(false);
                hideFooter();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // A missing first_use_layout gives null, which recycleViews ignores.
        recycleViews(findViewById(R.id.first_use_layout));
        // System.gc is a request the runtime may ignore.
        System.gc();
    }
    
    /**
     * Clears each background's callback and removes children bottom-up; AdapterView is left intact
     * because removeAllViews on it throws UnsupportedOperationException.
     */
    private void recycleViews(final View root) {
        if (root != null) {
            if (root.getBackground() != null) {
                root.getBackground().setCallback(null);
            }
                if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
                    // The count is read once, and removal waits until after the recursion so
                    // indices stay valid.
                    int count = ((ViewGroup)root).getChildCount();
                    for (int index = 0; index < count; index++) {
                        recycleViews(((ViewGroup)root).getChildAt(index));
                    }
                    ((ViewGroup)root).removeAllViews();
                }
        }
    }
}
