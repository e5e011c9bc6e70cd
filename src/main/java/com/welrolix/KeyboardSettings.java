/*
 * Holds a snapshot of keyboard preferences: the constructor reads the default shared preferences
 * once, and loadSettings overwrites every field, so the getters return what the last load saw.
 * Booleans are stored as booleans, while key codes, sizes and scales are stored as strings and
 * parsed here.
 */
package com.welrolix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings read from the default shared preferences. AnySoftKeyboard calls loadSettings again on
 * every preference change. Swipe, pinch and separate settings hold a key code as a string; 0 means
 * no action.
 */
public class KeyboardSettings
{
    /**
     * Every field is written only by loadSettings; no setter exists.
     */
    private boolean suggestionsEnabled;
    private boolean autoCompleteEnabled;
    private boolean keyRepeatEnabled;
    private boolean backWord;
    private boolean volumeKeyNavigation;
    private boolean cameraKeyForBackspace;
    private boolean extraDictionaryEnabled;
    private boolean fuzzyPinyinEnabled;
    private boolean memoryEnabled;
    private boolean drawText;
    private boolean keyHints;
    private boolean singleLineLabel;
    /**
     * Gesture key codes parsed from string preferences; each default is a negative code.
     */
    private int swipeUpKeyCode;
    private int swipeDownKeyCode;
    private int swipeLeftKeyCode;
    private int swipeRightKeyCode;
    private int spaceSwipeRightKeyCode;
    private int pinchKeyCode;
    private int separateKeyCode;
    /**
     * Text scale factors, 1.0 when the preference is unset.
     */
    private float landscapeTextScale;
    private float portraitTextScale;
    /**
     * Key size values as stored, 40 wide and 50 high by default.
     */
    private int keyWidth;
    private int keyHeight;
    private String domainText;

    /**
     * Loading here means the getters hold preference values from construction on.
     */
    public KeyboardSettings(Context context)
    {
        loadSettings(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Every field is assigned on each call, so a key removed from the preferences falls back to
     * its default rather than keeping an old value. A value that does not parse throws
     * NumberFormatException and leaves the fields after it unchanged from the previous load.
     */
    public final void loadSettings(SharedPreferences prefs)
    {
        suggestionsEnabled = prefs.getBoolean("candidates_on", true);
        autoCompleteEnabled = prefs.getBoolean("DictionaryOnOff", true);
        keyRepeatEnabled = prefs.getBoolean("key_repeat", true);
        backWord = prefs.getBoolean("use_backword", false);
        volumeKeyNavigation = prefs.getBoolean("use_volume_key_for_left_right", false);
        cameraKeyForBackspace = prefs.getBoolean("use_camera_key_for_backspace", false);
        extraDictionaryEnabled = prefs.getBoolean("extra_dictionary", false);
        fuzzyPinyinEnabled = prefs.getBoolean("fuzzy_pinyin", false);
        memoryEnabled = prefs.getBoolean("phonetic_memory", true);
        drawText = prefs.getBoolean("candidate_draw_text", true);
        keyHints = prefs.getBoolean("show_key_hints", true);
        singleLineLabel = prefs.getBoolean("single_line_label", false);
        // The defaults are strings because the stored values are strings; getInt parses both, so a
        // stored "-3" and the default "-3" give the same int.
        swipeUpKeyCode = getInt(prefs, "swipe_up_action", "-1");
        swipeDownKeyCode = getInt(prefs, "swipe_down_action", "-3");
        swipeLeftKeyCode = getInt(prefs, "swipe_left_action", "-2");
        swipeRightKeyCode = getInt(prefs, "swipe_right_action", "-99");
        spaceSwipeRightKeyCode = getInt(prefs, "swipe_right_space_bar_action", "-99");
        pinchKeyCode = getInt(prefs, "pinch_gesture_action", "-110");
        separateKeyCode = getInt(prefs, "separate_gesture_action", "-111");
        // Float.parseFloat accepts forms such as "1.5" or "2"; an empty stored string throws.
        landscapeTextScale = Float.parseFloat(prefs.getString("zoom_factor_keys_in_landscape", "1.0"));
        portraitTextScale = Float.parseFloat(prefs.getString("zoom_factor_keys_in_portrait", "1.0"));
        keyWidth = getInt(prefs, "key_width", "40");
        keyHeight = getInt(prefs, "key_height", "50");
        // Returned as stored, with no parsing; ".com" when unset.
        domainText = prefs.getString("default_domain_text", ".com");
    }

    private static int getInt(SharedPreferences prefs, String key, String defaultValue)
    {
        // With the key absent, a default such as "40" gives 40; a stored " 40" with a space throws
        // NumberFormatException, since parseInt does not trim.
        return Integer.parseInt(prefs.getString(key, defaultValue));
    }

    public final boolean isSuggestionsEnabled() { return suggestionsEnabled; }

    public final boolean isAutoCompleteEnabled() { return autoCompleteEnabled; }

    public final boolean isKeyRepeatEnabled() { return keyRepeatEnabled; }

    public final boolean useBackWord() { return backWord; }

    public final boolean useVolumeKeyNavigation() { return volumeKeyNavigation; }

    public final boolean useCameraKeyForBackspace() { return cameraKeyForBackspace; }

    public final boolean isExtraDictionaryEnabled() { return extraDictionaryEnabled; }

    public final boolean isFuzzyPinyinEnabled() { return fuzzyPinyinEnabled; }

    public final boolean isMemoryEnabled() { return memoryEnabled; }

    public final boolean useDrawText() { return drawText; }

    public final boolean showKeyHints() { return keyHints; }

    public final boolean isSingleLineLabel() { return singleLineLabel; }

    public final int getSwipeUpKeyCode() { return swipeUpKeyCode; }

    public final int getSwipeDownKeyCode() { return swipeDownKeyCode; }

    public final int getSwipeLeftKeyCode() { return swipeLeftKeyCode; }

    public final int getSwipeRightKeyCode() { return swipeRightKeyCode; }

    public final int getSpaceSwipeRightKeyCode() { return spaceSwipeRightKeyCode; }

    public final int getPinchKeyCode() { return pinchKeyCode; }

    public final int getSeparateKeyCode() { return separateKeyCode; }

    public final float getLandscapeTextScale() { return landscapeTextScale; }

    public final float getPortraitTextScale() { return portraitTextScale; }

    public final int getKeyWidth() { return keyWidth; }

    public final int getKeyHeight() { return keyHeight; }

    public final String getDomainText() { return domainText; }
}
