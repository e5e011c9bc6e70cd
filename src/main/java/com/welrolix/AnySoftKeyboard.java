package com.welrolix;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.MetaKeyKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.SyneTec.android.ZenneRa.AnyApplication;
import com.SyneTec.android.ZenneRa.R;
import com.SyneTec.android.ZenneRa.StyleableAttrs;
import com.drarevan.ime.CandidateView2;
import com.drarevan.ime.ComposingView;
import com.drarevan.ime.FeedbackManager;
import com.drarevan.ime.PinyinDecoder;
import com.welrolix.dictionaries.DictionaryManager;
import com.welrolix.dictionaries.ResourceBinaryDictionary;
import com.welrolix.keyboards.ComposableKeys;
import com.welrolix.keyboards.ExtendedKeyboard;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.KeyboardAddOn;
import com.welrolix.keyboards.AddOnRegistry;
import com.welrolix.keyboards.KeyboardConstants;
import com.welrolix.keyboards.KeyboardSwitcher;
import com.welrolix.keyboards.SpecialKeyboard;
import com.welrolix.keyboards.physical.KeyEventTracker;
import com.welrolix.keyboards.physical.MetaStateHelper;
import com.welrolix.keyboards.views.AnyKeyboardBaseView;
import com.welrolix.keyboards.views.AnyKeyboardView;
import com.welrolix.keyboards.views.CandidateView;
import com.welrolix.keyboards.views.GestureHandler;
import com.welrolix.quicktext.QuickTextKey;
import com.welrolix.quicktext.QuickTextKeyRegistry;
import com.welrolix.receivers.PackagesChangedReceiver;
import com.welrolix.receivers.SilentModeListener;
import com.welrolix.receivers.SoundPreferencesChangedReceiver;
import com.welrolix.themes.StyleContext;
import com.welrolix.themes.StyleProvider;
import com.welrolix.ui.settings.MainSettings;
import com.welrolix.utils.ModifierKeyState;
import com.welrolix.utils.MultiTouchTracker;
import com.welrolix.voice.VoiceInputController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class AnySoftKeyboard extends InputMethodService
  implements SharedPreferences.OnSharedPreferenceChangeListener, KeyboardListener, ComposingCallback, GestureHandler, SilentModeListener
{
  /**
   * Set true after a pinch or separate gesture has run its bound code, and cleared by
   * applyPendingSwitch. Being static, it belongs to the class rather than to one service instance.
   */
  static boolean scaleGestureActive;
  /**
   * The one switcher reached through getCurrentKeyboard, getKeyboardSwitcher and
   * switchToAlternate. It is assigned in onCreate, so a static call made earlier finds null.
   */
  public static KeyboardSwitcher keyboardSwitcher;
  /**
   * Records which scale gesture ran last: onSeparate sets it true and onPinch sets it false.
   */
  public static boolean lastScaleWasSeparate = false;
  private LinearLayout composingLayout;
  /**
   * Floating popup that holds composingLayout. onCreateCandidatesView creates it once, and
   * showComposing sizes it the first time it finds it without a size.
   */
  PopupWindow candidatePopup;
  private ComposingView composingView;
  /**
   * Created lazily by the -2 command. It keeps the language handler that was active before the
   * symbols keyboard as its target, so -99 and -5 can fall back on it while no language handler is
   * current.
   */
  KeyDispatcher symbolsController;
  /**
   * Supplies the language InputHandler through getHandlerForLanguage. Most text paths check that
   * result for null and fall back to plain commits when it is missing.
   */
  KeyboardSelector keyboardSelector;
  private AlertDialog mainDialog;
  private AlertDialog quickTextDialog;
  private AlertDialog secondaryDialog;
  /**
   * Meta-key state in the long form used by MetaKeyKeyListener and MetaStateHelper. It advances on
   * each physical key down and up, and is zeroed on a fresh input start, when BACK closes a mini
   * keyboard, and on a language switch.
   */
  private long metaKeyState;
  private boolean isTextField;
  private boolean isCompletionMode;
  /**
   * Reported by isSuggestionMode. onStartInput derives it from the field's text variation and the
   * suggestion and auto-complete settings.
   */
  private boolean predictiveEnabled;
  /**
   * The CAPS_LOCK key toggles it, cycleShift sets it, and onKeyboardChanged copies it from the new
   * keyboard. onStartInput and onStartInputView clear it. translateKeyChar and the remapping in
   * onKeyDown read it.
   */
  private boolean capsLock;
  private boolean emoticonLongPressPopup;
  private boolean autoCaps;
  private boolean dndEnabled;
  private boolean quickFixEnabled;
  private boolean autoCorrection;
  private InputMethodManager inputMethodManager;
  private VoiceInputController voiceInput;
  private AudioManager audioManager;
  private boolean silentMode;
  private boolean soundOn;
  private int customSoundVolume;
  private Vibrator vibrator;
  private int vibrateDuration;
  private PinyinDecoder predictor;
  private IntentFilter intentFilter;
  private LinearLayout t9Layout;
  private CandidateView2 t9Controller;
  private AnyKeyboardBaseView t9View;
  /**
   * Gates the swipe, directional, pinch and separate gestures. A gesture on the handwriting or
   * emotion keyboard clears it, and the next onStartInput or onStartInputView sets it back to
   * true.
   */
  private boolean inputReady;
  private Toast switchToast;
  private Toast capsLockToast;
  private KeymapManager keymapManager;
  private Resources resources;
  /**
   * Table from locale code to keyboard add-on id, used by the system-language pick in
   * onStartInput.
   */
  KeyboardIds localeMap;
  /**
   * Supplies emojiCodes, the table from key code to code point that the emoji keyboard uses from
   * Jelly Bean on.
   */
  EmojiCodeTable dictionaryStore;
  public ImageButton dndButton;
  /**
   * Meta state that IMEKeyEvent carries from one physical key down to the next. onKeyUp lets
   * IMEKeyEvent.clearExtraMetaState remove the released key's share of it.
   */
  private int keyMetaState;
  InputState inputState;
  AnyKeyboardView keyboardView;
  private CandidateView candidateView;
  ViewGroup candidatesContainer;
  private final boolean startedFlag;
  /**
   * Holds the alternatives of the key last deleted during a swipe (see the -5 command).
   */
  public List lastCandidates;
  private int pendingCount;
  /**
   * Shift press state driven by onKeyPressFeedback and onKeyReleaseFeedback. When its isMomentary
   * is true, updateShiftState shifts the keyboard and the -5 command may hand off to the handler
   * instead of deleting.
   */
  private ModifierKeyState shiftKeyState;
  private ModifierKeyState ctrlKeyState;
  /**
   * True only while the -2 command switches from the symbols keyboard back to the alphabet.
   * isKeyboardSwitching reports it.
   */
  private boolean symbolsSwitching;
  private boolean destroyed;
  private boolean handwritingEnabled;
  int dragStartX;
  int dragStartY;
  int dragWindowX;
  int dragWindowY;
  private PopupPositioner popupPositioner;
  /**
   * Word separators of the current keyboard, used by swapSpaceWithPunctuation. onCreate,
   * applyKeyboard and orientation changes refresh it, but applyKeyboard skips a SpecialKeyboard.
   */
  private HashSet wordSeparators;
  /**
   * Dead-key buffer for physical typing. onKeyDown appends mapped codes and shows them as
   * composing text. DEL, a SPACE commit and deleteBeforeCursor shorten or clear it, and
   * onStartInput and onStartInputView empty it.
   */
  private StringBuilder composingText;
  /**
   * Trimmed in step with composingText by deleteBeforeCursor: one entry per deleted character, or
   * a full reset.
   */
  private WordComposer composingHistory;
  private int orientation;
  private String emoticonDefaultText;
  /**
   * Read from the candidates_on preference. onStartInput keeps isTextField true only while this is
   * on.
   */
  private boolean candidatesOn;
  /**
   * Set by the -110 and -111 commands, persisted under KeyboardInCondensedMode, and applied to
   * keyboards by applyKeyboardOptions.
   */
  private boolean condensedMode;
  private boolean keyboardSwitchPending;
  private boolean prefsLoaded;
  /**
   * Raised by onPinch and onSeparate and lowered by the condensed-mode commands -110 and -111.
   */
  boolean pendingSwitch;
  private boolean capsLockUnused;
  /**
   * Set by the -2 command from the keyboard that is current at that moment. It starts true, and
   * the -6 command reads it.
   */
  private boolean isHandwritingKeyboard;
  boolean needsRefresh;
  private boolean initialInput;
  private boolean keyboardExpanded;
  Handler handler;
  private boolean isSplitLayout;
  protected IBinder imeToken;
  private final boolean fullscreenAllowed;
  private BroadcastReceiver countryChangeReceiver;
  private final SoundPreferencesChangedReceiver soundPrefsReceiver;
  private final PackagesChangedReceiver packagesChangedReceiver;
  /**
   * The connection captured by beginBatch, so endBatch closes the batch on that same connection
   * even if the current connection has changed in between.
   */
  private InputConnection batchConnection;
  private final KeyboardSettings settings;
  /**
   * Reused for every physical key that the keymap path in onKeyDown leaves unsent. setEvent loads
   * it before the current keyboard translates it.
   */
  private final KeyEventTracker keyTracker;
  private int[] pendingCounts;
  DictionaryDatabaseHelper candidateSource;

  /**
   * Clears scaleGestureActive and always returns false.
   */
  static boolean applyPendingSwitch()
  {
    scaleGestureActive = false;
    return false;
  }

  /**
   * Gives other classes in the package access to the private keyboard-change step. Keymap
   * language, shift state and caps lock then follow the given keyboard.
   */
  static void applyKeyboard(AnySoftKeyboard keyboard, EditorInfo info, ComposableKeys composable)
  {
    keyboard.onKeyboardChanged(info, composable);
  }

  /**
   * Only sets defaults and builds helpers. The three receivers created here are registered in
   * onCreate and unregistered in onDestroy, and settings is fetched from AnyApplication when the
   * service is constructed.
   */
  public AnySoftKeyboard()
  {
    startedFlag = false;
    lastCandidates = null;
    pendingCount = 0;
    shiftKeyState = new ModifierKeyState();
    ctrlKeyState = new ModifierKeyState();
    symbolsSwitching = false;
    destroyed = false;
    handwritingEnabled = true;
    dragStartX = 0;
    dragStartY = 0;
    dragWindowX = 0;
    dragWindowY = 0;
    popupPositioner = new PopupPositioner(this);
    wordSeparators = new HashSet<>();
    composingText = new StringBuilder();
    composingHistory = new WordComposer();
    orientation = 1;
    emoticonDefaultText = null;
    candidatesOn = false;
    condensedMode = false;
    keyboardSwitchPending = false;
    prefsLoaded = false;
    pendingSwitch = false;
    capsLockUnused = false;
    isHandwritingKeyboard = true;
    needsRefresh = false;
    initialInput = false;
    keyboardExpanded = false;
    handler = new ResetHandler(this);
    isSplitLayout = false;
    imeToken = null;
    fullscreenAllowed = true;
    countryChangeReceiver = new CountryCodeReceiver(this);
    soundPrefsReceiver = new SoundPreferencesChangedReceiver(this);
    packagesChangedReceiver = new PackagesChangedReceiver(this);
    batchConnection = null;
    settings = AnyApplication.getSettings();
    keyTracker = new KeyEventTracker();
    pendingCounts = new int[2];
    pendingCounts[0] = 0;
    pendingCounts[1] = 0;
  }

  @Override
  public AbstractInputMethodService.AbstractInputMethodImpl onCreateInputMethodInterface()
  {
    return new TokenInputMethodImpl(this);
  }

  /**
   * Order matters here. audioManager must exist before updateSilentMode and loadPreferences, which
   * may load sound effects. Preferences must be loaded before the KeyboardSwitcher is built,
   * because its current keyboard is read right after for separators and keymap language.
   */
  @Override
  public void onCreate()
  {
    super.onCreate();
    this.keymapManager = new KeymapManager(this);
    ComposingCallbackRegistry.getInstance().addListener(this);
    this.localeMap = new KeyboardIds();
    this.dictionaryStore = new EmojiCodeTable();
    this.intentFilter = new IntentFilter();
    this.intentFilter.addAction("android.intent.action.KB_COUNTRY_CODE_CHANGED");
    registerReceiver(this.countryChangeReceiver, this.intentFilter);
    // DictionaryLoader runs on its own thread, so onCreate returns before loading ends;
    // isDictionaryLoaded checks for the database file.
    new DictionaryLoader(this).start();
    this.inputReady = true;
    // Replaces the default uncaught-exception handler for every thread in the process, not only
    // for this service.
    Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(getApplication().getBaseContext()));
    this.inputMethodManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
    this.audioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
    updateSilentMode();
    registerReceiver(this.soundPrefsReceiver, SoundPreferencesChangedReceiver.createFilter());
    registerReceiver(this.packagesChangedReceiver, PackagesChangedReceiver.createFilter());
    this.vibrator = ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE));
    loadPreferences();
    keyboardSwitcher = new KeyboardSwitcher(this);
    this.orientation = getResources().getConfiguration().orientation;
    // From here on every preference write, including the service's own writes of
    // shouldCheckSystemLang, KeyboardInCondensedMode, DictionaryOnOff and add-on ids, calls
    // onSharedPreferenceChanged.
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    this.wordSeparators = keyboardSwitcher.getCurrentKeyboard().getWordSeparators();
    this.keymapManager.setLanguage(keyboardSwitcher.getCurrentKeyboard().getKeyboardName());
    if (true == this.destroyed)
    {
      this.destroyed = false;
    }
    if (this.keyboardSelector == null)
      this.keyboardSelector = new KeyboardSelector(this);
    // voiceInput is null-checked at each use, in onStartInputView and in the -4 command.
    this.voiceInput = AnyApplication.getDeviceSpecific().createVoiceInput(this);
  }

  @Override
  public void onUnbindInput()
  {
    super.onUnbindInput();
  }

  public final boolean isKeyboardSwitching()
  {
    return this.symbolsSwitching;
  }

  public final boolean isDestroyed()
  {
    return this.destroyed;
  }

  /**
   * Undoes onCreate's registrations. destroyed is set first, so isDestroyed already reports true
   * while the teardown runs.
   */
  @Override
  public void onDestroy()
  {
    this.destroyed = true;
    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    unregisterReceiver(this.soundPrefsReceiver);
    unregisterReceiver(this.packagesChangedReceiver);
    unregisterReceiver(this.countryChangeReceiver);
    this.inputMethodManager.hideStatusIcon(this.imeToken);
    this.keyboardSelector.finishCurrent();
    ComposingCallbackRegistry.getInstance().removeListener(this);
    AppRegistry.getInstance().release();
    super.onDestroy();
  }

  /**
   * Lets the current language handler, if there is one, finish its work when the candidates view
   * is finished.
   */
  @Override
  public void onFinishCandidatesView(boolean paramBoolean)
  {
    super.onFinishCandidatesView(paramBoolean);
    InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
    if (localInputHandler != null)
      localInputHandler.onFinish();
  }

  @Override
  public void onFinishInputView(boolean paramBoolean)
  {
    // Closing the input view hides the composing popup and the candidate strip, clears the
    // composition, drops the secondary dialog and lets the language handler close. mainDialog and
    // quickTextDialog are left for hideWindow to dismiss.
    super.onFinishInputView(paramBoolean);
    if ((this.candidatePopup != null) && (this.candidatePopup.isShowing()))
      this.candidatePopup.dismiss();
    if ((this.candidatesContainer != null) && (this.candidatesContainer.isShown()))
      setCandidatesViewShown(false);
    showComposing("", "");
    if (this.secondaryDialog != null)
    {
      this.secondaryDialog.dismiss();
      this.secondaryDialog = null;
    }
    InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
    if (localInputHandler != null)
      localInputHandler.onClose();
    this.inputMethodManager.hideStatusIcon(this.imeToken);
  }

  @Override
  public View onCreateInputView()
  {
    // Rebuilds the main keyboard and the T9 panel on each call; onConfigurationChanged and
    // reloadKeyboard call it too. The two dialog fields are only set to null here, not dismissed,
    // so hideWindow and onConfigurationChanged no longer reach dialogs created before this call.
    this.keyboardView = ((AnyKeyboardView)getLayoutInflater().inflate(R.layout.main_keyboard_layout, null));
    this.keyboardView.setKeyboardListener(this);
    this.keyboardView.setGestureHandler(this);
    this.mainDialog = null;
    this.quickTextDialog = null;
    showComposing("", "");
    this.t9Layout = ((LinearLayout)getLayoutInflater().inflate(R.layout.keyboard_t9, null));
    this.t9View = ((AnyKeyboardBaseView)this.t9Layout.findViewById(R.id.keyboard_t9view));
    this.t9View.setGestureHandler(this);
    String str = StyleProvider.getKeyboardTheme(AnyApplication.getInstance().getApplicationContext());
    // Only the wood and pink themes get their own T9 background colour; every other theme value
    // gets gray.
    if (str.equals("wood"))
      this.t9Layout.setBackgroundColor(-6724096);
    else if (str.equals("pink"))
      this.t9Layout.setBackgroundColor(-2578);
    else
      this.t9Layout.setBackgroundColor(Color.GRAY);
    this.t9View.setKeyboardListener(this);
    this.t9Controller = new CandidateView2(this, this.t9Layout);
    this.t9Controller.setKeyboard(this);
    keyboardSwitcher.setViews(this.keyboardView, this.t9Layout, this.t9View);
    this.keyboardView.setTag(Boolean.valueOf(true));
    this.t9Layout.setTag(Boolean.valueOf(false));
    return this.keyboardView;
  }

  @Override
  public View onCreateCandidatesView()
  {
    // Builds the candidate strip, and the floating composing popup only once. The strip starts
    // hidden, and onStartInputView shows it.
    keyboardSwitcher.reload(false);
    this.composingLayout = ((LinearLayout)getLayoutInflater().inflate(R.layout.composingview, null));
    if (this.composingView == null)
      this.composingView = ((ComposingView)this.composingLayout.getChildAt(0));
    this.candidatesContainer = ((ViewGroup)getLayoutInflater().inflate(R.layout.candidates, null));
    this.candidateView = ((CandidateView)this.candidatesContainer.findViewById(R.id.candidates));
    this.candidateView.setKeyboard(this);
    setCandidatesViewShown(false);
    StyleContext theme = StyleProvider.getCurrentStyle(getApplicationContext());
    TypedArray localTypedArray = theme.getPackageContext().obtainStyledAttributes(null, StyleableAttrs.keyboardThemeAttrs, 0, theme.getThemeResId());
    int color = getResources().getColor(R.color.candidate_other);
    float fontHeight = getResources().getDimensionPixelSize(R.dimen.candidate_font_height);
    try
    {
      localTypedArray.getColor(30, color);
      localTypedArray.getDimension(31, fontHeight);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    localTypedArray.recycle();
    this.resources = getResources();
    this.dndButton = ((ImageButton)this.candidatesContainer.findViewById(R.id.dnd_button));
    // The drag button's icon follows the stored theme key: the value equal to
    // settings_select_keyboard_theme_key_2 gets the wood icon and any other value gets the default
    // icon.
    String str1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("settings_key_keyboard_theme_key", getApplicationContext().getResources().getString(R.string.settings_default_keyboard_theme_key));
    boolean bool1 = str1.equals(getApplicationContext().getResources().getString(R.string.settings_select_keyboard_theme_key_2));
    if (bool1)
      this.dndButton.setImageResource(R.drawable.dnd_icon_wood);
    else
      this.dndButton.setImageResource(R.drawable.dnd_icon);
    // The cached dnd setting only decides whether the button shows. onComputeInsets reads the live
    // dnd preference to size the window.
    if (this.dndEnabled)
      this.dndButton.setVisibility(View.VISIBLE);
    else
      this.dndButton.setVisibility(View.GONE);
    this.dndButton.setOnTouchListener(new DragTouchListener(this));
    // A popup still showing from an earlier strip is dismissed, and its pending positioning
    // callback removed, before the new strip is returned.
    if ((this.candidatePopup != null) && (this.candidatePopup.isShowing()))
    {
      PopupPositioner localPopupPositioner = this.popupPositioner;
      if (localPopupPositioner.keyboard.candidatePopup.isShowing())
        localPopupPositioner.keyboard.candidatePopup.dismiss();
      localPopupPositioner.removeCallbacks(localPopupPositioner);
      this.candidatePopup.dismiss();
    }
    // The popup is created only once. Later calls reuse it, with the content view it was given
    // when it was created.
    if (this.candidatePopup == null)
    {
      this.candidatePopup = new PopupWindow(this);
      this.candidatePopup.setClippingEnabled(false);
      this.candidatePopup.setBackgroundDrawable(null);
      // With clipping off, the popup may extend past the screen edges.
      this.candidatePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
      this.candidatePopup.setContentView(this.composingLayout);
    }
    return this.candidatesContainer;
  }

  /**
   * Moves the IME window back to y 0, and writes the window attributes only when y was not already
   * 0.
   */
  public final void resetWindowY()
  {
    WindowManager.LayoutParams localLayoutParams = getWindow().getWindow().getAttributes();
    if (localLayoutParams.y != 0)
    {
      localLayoutParams.y = 0;
      getWindow().getWindow().setAttributes(localLayoutParams);
    }
  }

  @Override
  public void onStartInput(EditorInfo paramEditorInfo, boolean paramBoolean)
  {
    int index = 0;
    super.onStartInput(paramEditorInfo, paramBoolean);
    keyboardSwitcher.reload(false);
    DictionaryManager.prepare(this);
    // A restart in the same editor keeps the meta-key state; a fresh start clears it.
    if (!paramBoolean)
      this.metaKeyState = 0L;
    this.isTextField = false;
    this.isCompletionMode = false;
    this.capsLock = false;
    // inputType & 0xf is InputType's class mask: 1 is text, 2 number, 3 phone and 4 datetime.
    // Number and datetime share keyboard mode 2.
    switch (paramEditorInfo.inputType & 0xf)
    {
      case 1:
      {
        // 0xff0 masks InputType's text variation. 128, 144 and 224 are the password,
        // visible-password and web-password variations, and they are not treated as text fields.
        int variation = paramEditorInfo.inputType & 0xff0;
        switch (variation)
        {
          case 128:
          case 144:
          case 224:
            this.isTextField = false;
            break;
          default:
            this.isTextField = true;
            break;
        }
        // Suggestions stay off for URI (16), email (32) and web email (208) fields. Elsewhere they
        // follow the auto-complete setting, and with suggestions disabled in settings they are off
        // everywhere.
        if (this.settings.isSuggestionsEnabled())
        {
          switch (variation)
          {
            case 16:
            case 32:
            case 208:
              this.predictiveEnabled = false;
              break;
            default:
              if (this.settings.isAutoCompleteEnabled())
              {
                this.predictiveEnabled = true;
                break;
              }
              this.predictiveEnabled = false;
              break;
          }
        }
        else
        {
          this.predictiveEnabled = false;
        }
        // Each variation picks a keyboard mode, and URI and email fields also drop the text-field
        // flag. For example, inputType 0x21 has class 1 and variation 0x20 (32), so it gets mode 5
        // with isTextField false and predictiveEnabled false.
        switch (variation)
        {
          case 16:
            keyboardSwitcher.setKeyboardMode(4, paramEditorInfo);
            this.isTextField = false;
            break;
          case 32:
          case 208:
            keyboardSwitcher.setKeyboardMode(5, paramEditorInfo);
            this.isTextField = false;
            break;
          case 64:
            keyboardSwitcher.setKeyboardMode(6, paramEditorInfo);
            break;
          case 128:
          case 144:
          case 224:
            keyboardSwitcher.setKeyboardMode(9, paramEditorInfo);
            break;
          default:
            keyboardSwitcher.setKeyboardMode(1, paramEditorInfo);
            break;
        }
        break;
      }
      case 2:
      case 4:
        keyboardSwitcher.setKeyboardMode(2, paramEditorInfo);
        break;
      case 3:
        keyboardSwitcher.setKeyboardMode(3, paramEditorInfo);
        break;
      // Any other class, including 0 for a field with no input type, gets mode 1 with predictions
      // forced on.
      default:
        keyboardSwitcher.setKeyboardMode(1, paramEditorInfo);
        this.isTextField = false;
        this.predictiveEnabled = true;
        break;
    }
    this.composingText.setLength(0);
    updateShiftState(paramEditorInfo);
    // isTextField survives only while the candidates preference is on. DEL handling in onKeyDown
    // and isTextFieldActive read the result.
    this.isTextField = ((this.isTextField) && (this.candidatesOn));
    // This restores inputReady after a gesture on the handwriting or emotion keyboard cleared it.
    // initialInput flips each time that happens.
    if (!this.inputReady)
    {
      this.inputReady = (!this.inputReady);
      this.initialInput = (!this.initialInput);
    }
    // Runs on every input start until switchLanguage or the -99 command stores false. After that
    // the keyboard the user chose is kept.
    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shouldCheckSystemLang", true))
    {
      // pick the keyboard that matches the system locale, read without its script: zh-Hant-TW
      // gives zh_TW, where toString() would give zh_TW_#Hant
      Locale systemLocale = Locale.getDefault();
      String str1 = new Locale(systemLocale.getLanguage(), systemLocale.getCountry(), systemLocale.getVariant()).toString();
      String keyboardId;
      // Matching uses contains in the order below, so the first listed code found anywhere in the
      // string wins. For example, "de_CH" passes the "de" test and takes the de_CH id, and "pt_PT"
      // reaches "pt" and takes the plain pt id. A language not listed falls back to en_US.
      if (str1.contains("ar"))
        keyboardId = (String)this.localeMap.idsByLocale.get("ar");
      else if (str1.contains("bg"))
        keyboardId = (String)this.localeMap.idsByLocale.get("bg");
      else if (str1.contains("bn"))
        keyboardId = (String)this.localeMap.idsByLocale.get("bn");
      else if (str1.contains("ca"))
        keyboardId = (String)this.localeMap.idsByLocale.get("ca");
      else if (str1.contains("cs"))
        keyboardId = (String)this.localeMap.idsByLocale.get("cs");
      else if (str1.contains("da"))
        keyboardId = (String)this.localeMap.idsByLocale.get("da");
      else if (str1.contains("de"))
      {
        if (str1.equals("de_CH"))
          keyboardId = (String)this.localeMap.idsByLocale.get("de_CH");
        else
          keyboardId = (String)this.localeMap.idsByLocale.get("de");
      }
      else if (str1.contains("el"))
        keyboardId = (String)this.localeMap.idsByLocale.get("el");
      else if (str1.contains("en"))
      {
        if (str1.equals("en_GB"))
          keyboardId = (String)this.localeMap.idsByLocale.get("en_GB");
        else
          keyboardId = (String)this.localeMap.idsByLocale.get("en_US");
      }
      else if (str1.contains("es"))
      {
        // Only "es" and "es_ES" take the es id; any other es locale, for example "es_MX", takes
        // the es_US id.
        if ((!str1.equals("es")) && (!str1.equals("es_ES")))
          keyboardId = (String)this.localeMap.idsByLocale.get("es_US");
        else
          keyboardId = (String)this.localeMap.idsByLocale.get("es");
      }
      else if (str1.contains("et"))
        keyboardId = (String)this.localeMap.idsByLocale.get("et");
      else if (str1.contains("fi"))
        keyboardId = (String)this.localeMap.idsByLocale.get("fi");
      else if (str1.contains("fr"))
      {
        if (str1.equals("fr_CA"))
          keyboardId = (String)this.localeMap.idsByLocale.get("fr_CA");
        else
          keyboardId = (String)this.localeMap.idsByLocale.get("fr");
      }
      else if (str1.contains("iw"))
        keyboardId = (String)this.localeMap.idsByLocale.get("iw");
      else if (str1.contains("hr"))
        keyboardId = (String)this.localeMap.idsByLocale.get("hr");
      else if (str1.contains("hu"))
        keyboardId = (String)this.localeMap.idsByLocale.get("hu");
      else if (str1.contains("in"))
        keyboardId = (String)this.localeMap.idsByLocale.get("in");
      else if (str1.contains("is"))
        keyboardId = (String)this.localeMap.idsByLocale.get("is");
      else if (str1.contains("it"))
        keyboardId = (String)this.localeMap.idsByLocale.get("it");
      else if (str1.contains("ja"))
        keyboardId = (String)this.localeMap.idsByLocale.get("ja");
      else if (str1.contains("ko"))
        keyboardId = (String)this.localeMap.idsByLocale.get("ko");
      else if (str1.contains("lt"))
        keyboardId = (String)this.localeMap.idsByLocale.get("lt");
      else if (str1.contains("lv"))
        keyboardId = (String)this.localeMap.idsByLocale.get("lv");
      else if (str1.contains("ms"))
        keyboardId = (String)this.localeMap.idsByLocale.get("ms");
      else if (str1.contains("nb"))
        keyboardId = (String)this.localeMap.idsByLocale.get("nb");
      else if (str1.contains("nl"))
        keyboardId = (String)this.localeMap.idsByLocale.get("nl");
      else if (str1.contains("pl"))
        keyboardId = (String)this.localeMap.idsByLocale.get("pl");
      else if (str1.contains("pt"))
      {
        if (str1.equals("pt_BR"))
          keyboardId = (String)this.localeMap.idsByLocale.get("pt_BR");
        else
          keyboardId = (String)this.localeMap.idsByLocale.get("pt");
      }
      else if (str1.contains("ro"))
        keyboardId = (String)this.localeMap.idsByLocale.get("ro");
      else if (str1.contains("ru"))
        keyboardId = (String)this.localeMap.idsByLocale.get("ru");
      else if (str1.contains("sk"))
        keyboardId = (String)this.localeMap.idsByLocale.get("sk");
      else if (str1.contains("sl"))
        keyboardId = (String)this.localeMap.idsByLocale.get("sl");
      else if (str1.contains("sr"))
        keyboardId = (String)this.localeMap.idsByLocale.get("sr");
      else if (str1.contains("sv"))
        keyboardId = (String)this.localeMap.idsByLocale.get("sv");
      else if (str1.contains("th"))
        keyboardId = (String)this.localeMap.idsByLocale.get("th");
      else if (str1.contains("tr"))
        keyboardId = (String)this.localeMap.idsByLocale.get("tr");
      else if (str1.contains("uk"))
        keyboardId = (String)this.localeMap.idsByLocale.get("uk");
      else if (str1.contains("vi"))
        keyboardId = (String)this.localeMap.idsByLocale.get("vi");
      else if (str1.contains("zh"))
      {
        // zh_TW maps to the zh_TW id and zh_HK to the zh_HK id. zh_CN, plain zh and every other zh
        // locale map to zh_CN.
        if ((!str1.equals("zh_CN")) && (!str1.equals("zh")) && (!str1.equals("zh_HANS_CN")))
        {
          if ((!str1.equals("zh_TW")) && (!str1.equals("zh_HANT_TW")))
          {
            if ((!str1.equals("zh_HK")) && (!str1.equals("zh_HANS_HK")))
              keyboardId = (String)this.localeMap.idsByLocale.get("zh_CN");
            else
              keyboardId = (String)this.localeMap.idsByLocale.get("zh_HK");
          }
          else
          {
            keyboardId = (String)this.localeMap.idsByLocale.get("zh_TW");
          }
        }
        else
        {
          keyboardId = (String)this.localeMap.idsByLocale.get("zh_CN");
        }
      }
      else
        keyboardId = (String)this.localeMap.idsByLocale.get("en_US");
      // zh_TW also enables one extra add-on with a fixed id. That add-on is only enabled here, not
      // switched to.
      String extraKeyboardId = str1.equals("zh_TW") ? "keyboard_22cc78a0-7a2a-21e1-b1a2-3578124c1a38" : null;
      SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      ArrayList localArrayList = AddOnRegistry.getAllAvailableKeyboards(getApplicationContext());
      // Every add-on that matches is enabled by storing true under its id and committing at once.
      // The locale's own add-on is skipped when its name resource is eng_keyboard. When it does
      // match, it also becomes the current keyboard through switchToKeyboard and
      // onKeyboardChanged.
      for (; index < localArrayList.size(); index++)
      {
        KeyboardAddOn localKeyboardAddOn = (KeyboardAddOn)localArrayList.get(index);
        if (localKeyboardAddOn.getId().equals(keyboardId) && localKeyboardAddOn.getNameResId() != R.string.eng_keyboard
            || localKeyboardAddOn.getId().equals(extraKeyboardId))
        {
          localEditor.putBoolean(localKeyboardAddOn.getId(), true);
          localEditor.commit();
          if (localKeyboardAddOn.getId().equals(keyboardId))
          {
            EditorInfo inputEditorInfo = getCurrentInputEditorInfo();
            ComposableKeys composable = keyboardSwitcher.switchToKeyboard(inputEditorInfo, localKeyboardAddOn.getId().toString());
            onKeyboardChanged(inputEditorInfo, composable);
          }
        }
      }
    }
  }

  @Override
  public void onStartInputView(EditorInfo paramEditorInfo, boolean paramBoolean)
  {
    super.onStartInputView(paramEditorInfo, paramBoolean);
    if (this.voiceInput != null)
      this.voiceInput.resume();
    // The setup below needs both views from onCreateInputView. Before they exist, only voice input
    // is resumed.
    if ((this.keyboardView != null) && (this.t9Layout != null))
    {
      this.keyboardView.setImeOptions(paramEditorInfo.imeOptions);
      keyboardSwitcher.reload(false);
      DictionaryManager.prepare(this);
      if (!paramBoolean)
        this.metaKeyState = 0L;
      this.isCompletionMode = false;
      this.capsLock = false;
      this.composingText.setLength(0);
      setCandidatesViewShown(true);
      // Since API 28 the strip's parent area takes the strip's visibility only when the extract
      // frame is updated, which happened before the strip was shown: update it again.
      setExtractViewShown(false);
      setExtractViewShown(true);
      updateShiftState(paramEditorInfo);
      if (!this.inputReady)
      {
        this.inputReady = (!this.inputReady);
        this.initialInput = (!this.initialInput);
      }
      ComposableKeys localComposableKeys = keyboardSwitcher.getCurrentKeyboard();
      if (localComposableKeys != null)
      {
        // Applies the stored condensed preference to the current keyboard, and sets the keyboard
        // on the view again, whenever the preference differs from the condensedMode field.
        boolean bool2 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("KeyboardInCondensedMode", false);
        if (bool2 != this.condensedMode)
        {
          localComposableKeys.setCondensed(bool2);
          if (this.keyboardView != null)
            this.keyboardView.setKeyboard(localComposableKeys);
        }
      }
      // On a restart in the same editor, the language handler gets fixed selection values. On a
      // new editor, the selector finishes its current work and the suggestions are cleared.
      if (paramBoolean)
      {
        InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
        if (localInputHandler != null)
          localInputHandler.updateSelection(0, 1, 1, 2, 0);
      }
      else
      {
        this.keyboardSelector.finishCurrent();
        if (this.candidateView != null)
          this.candidateView.setSuggestions(null, false, false, false);
      }
    }
  }

  @Override
  public void onFinishInput()
  {
    super.onFinishInput();
    if (this.keyboardView != null)
      this.keyboardView.closing();
    this.inputMethodManager.hideStatusIcon(this.imeToken);
    System.gc();
  }

  /**
   * Forwards to the language handler the platform's old selection start, new selection start and
   * end, and candidate start and end. The old selection end (paramInt2) is not passed on.
   */
  @Override
  public void onUpdateSelection(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    super.onUpdateSelection(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
    InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
    if (localInputHandler != null)
      localInputHandler.updateSelection(paramInt1, paramInt3, paramInt4, paramInt5, paramInt6);
  }

  @Override
  public void hideWindow()
  {
    // Dialogs are dismissed before the window hides, and dictionaries are released after it.
    // onStartInput and onStartInputView prepare them again.
    if ((this.mainDialog != null) && (this.mainDialog.isShowing()))
    {
      this.mainDialog.dismiss();
      this.mainDialog = null;
    }
    if ((this.quickTextDialog != null) && (this.quickTextDialog.isShowing()))
    {
      this.quickTextDialog.dismiss();
      this.quickTextDialog = null;
    }
    super.hideWindow();
    DictionaryManager.release();
  }

  @Override
  public void onDisplayCompletions(CompletionInfo[] paramArrayOfCompletionInfo)
  {
    // Completion mode starts only in fullscreen mode with a non-null list. Once on, it stays on
    // until onStartInput or onStartInputView clears isCompletionMode. A null list clears the
    // strip, and null entries are skipped. While it is on, deleteBeforeCursor rewrites the
    // composing text instead of deleting.
    if ((this.isCompletionMode) || ((isFullscreenMode()) && (paramArrayOfCompletionInfo != null)))
    {
      this.isCompletionMode = true;
      if (paramArrayOfCompletionInfo == null)
      {
        this.candidateView.setSuggestions(null, false, false, false);
      }
      else
      {
        List localList = new ArrayList<>();
        for (int j = 0; j < (paramArrayOfCompletionInfo != null ? paramArrayOfCompletionInfo.length : 0); j++)
        {
          CompletionInfo localCompletionInfo = paramArrayOfCompletionInfo[j];
          if (localCompletionInfo != null)
            localList.add(localCompletionInfo.getText());
        }
        showCandidates(localList, true, true, true);
        setCandidatesViewShown(true);
      }
    }
  }

  public final void clearCandidates()
  {
    showCandidates(null, false, false, false);
  }

  /**
   * Does nothing until onCreateCandidatesView has created the strip.
   */
  public final void showCandidates(List paramList, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    if (this.candidateView != null)
      this.candidateView.setSuggestions(paramList, paramBoolean1, paramBoolean2, paramBoolean3);
  }

  @Override
  public void onComputeInsets(InputMethodService.Insets out)
  {
    super.onComputeInsets(out);
    // With the dnd preference on, the visible and content tops are pushed to the display height,
    // so the app behind is not resized. touchableInsets 0 (TOUCHABLE_INSETS_FRAME) keeps the whole
    // frame touchable. Otherwise, outside fullscreen, the content top is aligned with the visible
    // top.
    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dnd", false))
    {
      out.visibleTopInsets = getResources().getDisplayMetrics().heightPixels;
      out.contentTopInsets = getResources().getDisplayMetrics().heightPixels;
      out.touchableInsets = 0;
    }
    else
    {
      super.onComputeInsets(out);
      if (!isFullscreenMode())
        out.contentTopInsets = out.visibleTopInsets;
    }
  }

  /**
   * Fullscreen (extract) mode is never requested, whatever the orientation or field.
   */
  @Override
  public boolean onEvaluateFullscreenMode()
  {
    return false;
  }

  /**
   * True only when the configuration reports HARDKEYBOARDHIDDEN_NO; the undefined state counts as
   * not exposed.
   */
  public final boolean isHardKeyboardExposed()
  {
    Configuration localConfiguration = getResources().getConfiguration();
    return localConfiguration.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES
        && localConfiguration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
  }

  /**
   * Chooses the base character (getUnicodeChar(0)) or the shifted one (getUnicodeChar(1)) of a
   * physical key; meta bit 1 is META_SHIFT_ON. With caps lock on and shift held, a key whose base
   * character lies in 97–122 gives its base character, so shift cancels caps lock for letters:
   * shift+A gives 97. Without shift the base character is used, except on the de layout under caps
   * lock for base characters 39, 59 and 91. Every other shifted press gives the shifted character.
   */
  private int translateKeyChar(KeyEvent paramKeyEvent)
  {
    int nameId = keyboardSwitcher.getCurrentKeyboard().getKeyboardNameResId();
    int unicodeChar;
    if ((this.capsLock) && ((paramKeyEvent.getMetaState() & 1) != 0) && (paramKeyEvent.getUnicodeChar(0) >= 97) && (paramKeyEvent.getUnicodeChar(0) <= 122))
    {
      unicodeChar = paramKeyEvent.getUnicodeChar(0);
    }
    else if ((paramKeyEvent.getMetaState() & 1) == 0 && (nameId != R.string.de
        || paramKeyEvent.getUnicodeChar(0) != 39 && paramKeyEvent.getUnicodeChar(0) != 59 && paramKeyEvent.getUnicodeChar(0) != 91 || !this.capsLock))
    {
      unicodeChar = paramKeyEvent.getUnicodeChar(0);
    }
    else
    {
      unicodeChar = paramKeyEvent.getUnicodeChar(1);
    }
    return unicodeChar;
  }

  /**
   * A negative device id marks an event injected in software; KeyCharacterMap.VIRTUAL_KEYBOARD is
   * -1.
   */
  private static boolean isVirtualKeyEvent(KeyEvent event)
  {
    return event.getDeviceId() < 0;
  }

  /**
   * Handles physical key presses; virtual events other than BACK go straight to the platform. The
   * result tells the platform whether the key was consumed. Several cases fall through. DPAD_DOWN
   * without suggestions reaches the DPAD_UP test and then the default path. SHIFT without alt
   * reaches the ALT and SYM meta update.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // IMEKeyEvent wraps the event together with the carried meta state, and its compatible meta
    // state is kept for the next key.
    IMEKeyEvent imeEvent = new IMEKeyEvent(event, this.keyMetaState);
    this.keyMetaState = imeEvent.getMetaStateCompat();
    boolean isInputViewShown = isInputViewShown();
    InputConnection currentInputConnection = getCurrentInputConnection();
    boolean result;
    if ((isVirtualKeyEvent(event)) && (keyCode != KeyEvent.KEYCODE_BACK))
    {
      result = super.onKeyDown(keyCode, event);
    }
    else
    {
      switch (keyCode)
      {
        case KeyEvent.KEYCODE_BACK:
          // Only the first BACK press (repeat count 0) can close an open mini keyboard, and doing
          // so also clears every meta state. Otherwise BACK goes on to the platform.
          if ((event.getRepeatCount() == 0) && (this.keyboardView != null) && (this.keyboardView.closeMiniKeyboardIfShowing()))
          {
            if (currentInputConnection != null)
              currentInputConnection.clearMetaKeyStates(Integer.MAX_VALUE);
            this.metaKeyState = 0L;
            return true;
          }
          break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          if ((this.candidateView != null) && (this.keyboardSelector.getHandlerForLanguage() != null) && (this.candidateView.hasSuggestions()))
          {
            this.candidateView.pageRight();
            return true;
          }
        case KeyEvent.KEYCODE_DPAD_UP:
          if ((this.candidateView != null) && (this.keyboardSelector.getHandlerForLanguage() != null) && (this.candidateView.hasSuggestions()))
          {
            this.candidateView.pageLeft();
            return true;
          }
        default:
          // Ctrl with C, X, V, Z, A or Y returns false, so the editor receives the shortcut
          // unchanged.
          if ((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0
              && (keyCode == KeyEvent.KEYCODE_C || keyCode == KeyEvent.KEYCODE_X || keyCode == KeyEvent.KEYCODE_V
              || keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_Y))
          {
            return false;
          }
          // With key repeat off, a held key is swallowed after its first press.
          if ((!this.settings.isKeyRepeatEnabled()) && (event.getRepeatCount() > 0))
          {
            return true;
          }
          if (!isVirtualKeyEvent(event))
          {
            int picked;
            if ((this.candidateView != null) && (this.keyboardSelector.getHandlerForLanguage() != null))
            {
              boolean hasSuggestions = this.candidateView.hasSuggestions();
              int size = this.candidateView.getSuggestions().size();
              // KEYCODE_1 to KEYCODE_9 are 8 to 16, so keyCode - 8 is the candidate index and
              // keyCode - 7 the digit. For example, pressing 3 (keyCode 10) with four suggestions
              // picks index 2. The zhuyin layout needs shift held and every other layout needs it
              // released; otherwise the digit is typed.
              int isDigit = keyCode >= 8 && keyCode <= 16 ? 1 : 0;
              int shifted;
              if ((event.getMetaState() & 1) != 0)
                shifted = 1;
              else
                shifted = 0;
              int isZhuyin;
              if (keyboardSwitcher.getCurrentKeyboard().getKeyboardNameResId() == R.string.zhuyin)
                isZhuyin = 1;
              else
                isZhuyin = 0;
              // digit keys pick a candidate (zhuyin needs shift held)
              if (keyCode - 7 <= size && isDigit != 0 && hasSuggestions)
              {
                if (isZhuyin != 0 && shifted != 0)
                {
                  this.candidateView.pickSuggestion(keyCode - 8);
                  picked = 1;
                }
                else if (isZhuyin == 0 && shifted == 0)
                {
                  this.candidateView.pickSuggestion(keyCode - 8);
                  picked = 1;
                }
                else
                {
                  picked = 0;
                }
              }
              else
              {
                picked = 0;
              }
            }
            else
            {
              picked = 0;
            }
            if (picked != 0)
              return true;
            // Everything below runs as one batch edit. The finally block ends it on every return
            // from the try, including the early ones.
            if (currentInputConnection != null)
              currentInputConnection.beginBatchEdit();
            try
            {
              // Shift+DEL with the back-word setting hands the connection to the language handler
              // instead of deleting a character.
              if ((this.settings.useBackWord()) && (keyCode == KeyEvent.KEYCODE_DEL) && (event.isShiftPressed()))
              {
                handleBackWord();
                return true;
              }
              // Non-printing keys leave the switch, which ends the batch, and then reach
              // super.onKeyDown.
              if (!event.isPrintingKey())
                break;
              setCandidatesViewShown(true);
              int nameId = keyboardSwitcher.getCurrentKeyboard().getKeyboardNameResId();
              // The meta listener is advanced before translateKeyChar and adjusted after it, so a
              // sticky shift or alt applies to this key and is released afterwards.
              this.metaKeyState = MetaKeyKeyListener.handleKeyDown(this.metaKeyState, keyCode, imeEvent);
              int code = translateKeyChar(imeEvent);
              this.metaKeyState = MetaKeyKeyListener.adjustMetaAfterKeypress(this.metaKeyState);
              InputConnection connection = getCurrentInputConnection();
              int consumed;
              dispatch:
              {
                // Nothing is typed through this path when the key has no character (unless it is
                // scan code 86) or there is no connection. The keyTracker path below then gets its
                // chance.
                if (code == 0 && imeEvent.getScanCode() != 86 || connection == null)
                {
                  consumed = 0;
                }
                else
                {
                  // caps lock inverts the case; some layouts remap punctuation keys
                  if (this.capsLock && ((imeEvent.getMetaState() & 1) == 0 || nameId
                      == R.string.es
                      && imeEvent.getUnicodeChar(0) == 92 || nameId
                      == R.string.fr2
                      && (imeEvent.getUnicodeChar(0) == 59 || imeEvent.getUnicodeChar(0) == 109) || nameId
                      == R.string.fr
                      && imeEvent.getUnicodeChar(0) == 47 || nameId
                      == R.string.kazakh
                      && (imeEvent.getUnicodeChar(0) == 50 || imeEvent.getUnicodeChar(0) == 51
                      || imeEvent.getUnicodeChar(0) == 52 || imeEvent.getUnicodeChar(0) == 53
                      || imeEvent.getUnicodeChar(0) == 56 || imeEvent.getUnicodeChar(0) == 57
                      || imeEvent.getUnicodeChar(0) == 48 || imeEvent.getUnicodeChar(0) == 45
                      || imeEvent.getUnicodeChar(0) == 61 || imeEvent.getUnicodeChar(0) == 91
                      || imeEvent.getUnicodeChar(0) == 93 || imeEvent.getUnicodeChar(0) == 59
                      || imeEvent.getUnicodeChar(0) == 39 || imeEvent.getUnicodeChar(0) == 44
                      || imeEvent.getUnicodeChar(0) == 46) || nameId
                      == R.string.russia
                      && (imeEvent.getUnicodeChar(0) == 96 || imeEvent.getUnicodeChar(0) == 91
                      || imeEvent.getUnicodeChar(0) == 93 || imeEvent.getUnicodeChar(0) == 59
                      || imeEvent.getUnicodeChar(0) == 39 || imeEvent.getUnicodeChar(0) == 44
                      || imeEvent.getUnicodeChar(0) == 46) || (nameId
                      == R.string.es
                      || nameId == R.string.es_us
                      || nameId == R.string.portuguese
                      || nameId == R.string.brportuguese)
                      && imeEvent.getUnicodeChar(0) == 59 || (nameId
                      == R.string.de
                      || nameId == R.string.finnish
                      || nameId == R.string.swedish
                      || nameId == R.string.danish
                      || nameId == R.string.norwegian)
                      && (imeEvent.getUnicodeChar(0) == 39 || imeEvent.getUnicodeChar(0) == 59
                      || imeEvent.getUnicodeChar(0) == 91)))
                  {
                    // The case is inverted first; letters match none of the tests below and keep
                    // it, so caps lock without shift turns 97 into 65. The listed layout keys then
                    // get fixed values: without shift the key's second value, with shift its own
                    // base value. For example, on de under caps lock base 39 becomes 34 unshifted
                    // and stays 39 shifted, and on fr base 47 becomes 63 unshifted.
                    if (Character.isLowerCase(code))
                      code = Character.toUpperCase(code);
                    else
                      code = Character.toLowerCase(code);
                    if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.es
                        && imeEvent.getUnicodeChar(0) == 92)
                    {
                      code = 124;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.es
                        && imeEvent.getUnicodeChar(0) == 92)
                    {
                      code = 92;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0 && (nameId
                        == R.string.fr2
                        || nameId == R.string.kazakh
                        || nameId == R.string.es
                        || nameId == R.string.russia
                        || nameId == R.string.es_us
                        || nameId == R.string.de
                        || nameId == R.string.portuguese
                        || nameId == R.string.brportuguese
                        || nameId == R.string.finnish
                        || nameId == R.string.swedish
                        || nameId == R.string.danish
                        || nameId == R.string.norwegian)
                        && imeEvent.getUnicodeChar(0) == 59)
                    {
                      code = 58;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0 && (nameId
                        == R.string.fr2
                        || nameId == R.string.kazakh
                        || nameId == R.string.es
                        || nameId == R.string.russia
                        || nameId == R.string.es_us
                        || nameId == R.string.de
                        || nameId == R.string.portuguese
                        || nameId == R.string.brportuguese
                        || nameId == R.string.finnish
                        || nameId == R.string.swedish
                        || nameId == R.string.danish
                        || nameId == R.string.norwegian)
                        && imeEvent.getUnicodeChar(0) == 59)
                    {
                      code = 59;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.fr2
                        && imeEvent.getUnicodeChar(0) == 109)
                    {
                      code = 109;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.fr2
                        && imeEvent.getUnicodeChar(0) == 109)
                    {
                      code = 77;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.fr
                        && imeEvent.getUnicodeChar(0) == 47)
                    {
                      code = 63;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.fr
                        && imeEvent.getUnicodeChar(0) == 47)
                    {
                      code = 47;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0 && (nameId
                        == R.string.de
                        || nameId == R.string.kazakh
                        || nameId == R.string.russia
                        || nameId == R.string.finnish
                        || nameId == R.string.swedish
                        || nameId == R.string.danish
                        || nameId == R.string.norwegian)
                        && imeEvent.getUnicodeChar(0) == 39)
                    {
                      code = 34;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0 && (nameId
                        == R.string.de
                        || nameId == R.string.kazakh
                        || nameId == R.string.russia
                        || nameId == R.string.finnish
                        || nameId == R.string.swedish
                        || nameId == R.string.danish
                        || nameId == R.string.norwegian)
                        && imeEvent.getUnicodeChar(0) == 39)
                    {
                      code = 39;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0 && (nameId
                        == R.string.de
                        || nameId == R.string.kazakh
                        || nameId == R.string.russia
                        || nameId == R.string.finnish
                        || nameId == R.string.swedish
                        || nameId == R.string.danish
                        || nameId == R.string.norwegian)
                        && imeEvent.getUnicodeChar(0) == 91)
                    {
                      code = 123;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0 && (nameId
                        == R.string.de
                        || nameId == R.string.kazakh
                        || nameId == R.string.russia
                        || nameId == R.string.finnish
                        || nameId == R.string.swedish
                        || nameId == R.string.danish
                        || nameId == R.string.norwegian)
                        && imeEvent.getUnicodeChar(0) == 91)
                    {
                      code = 91;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.russia
                        && imeEvent.getUnicodeChar(0) == 96)
                    {
                      code = 126;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.russia
                        && imeEvent.getUnicodeChar(0) == 96)
                    {
                      code = 96;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0 && (nameId
                        == R.string.russia
                        || nameId == R.string.kazakh)
                        && imeEvent.getUnicodeChar(0) == 93)
                    {
                      code = 125;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0 && (nameId
                        == R.string.russia
                        || nameId == R.string.kazakh)
                        && imeEvent.getUnicodeChar(0) == 93)
                    {
                      code = 93;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0 && (nameId
                        == R.string.russia
                        || nameId == R.string.kazakh)
                        && imeEvent.getUnicodeChar(0) == 44)
                    {
                      code = 60;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0 && (nameId
                        == R.string.russia
                        || nameId == R.string.kazakh)
                        && imeEvent.getUnicodeChar(0) == 44)
                    {
                      code = 44;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0 && (nameId
                        == R.string.russia
                        || nameId == R.string.kazakh)
                        && imeEvent.getUnicodeChar(0) == 46)
                    {
                      code = 62;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0 && (nameId
                        == R.string.russia
                        || nameId == R.string.kazakh)
                        && imeEvent.getUnicodeChar(0) == 46)
                    {
                      code = 46;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 50)
                    {
                      code = 64;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 50)
                    {
                      code = 50;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 51)
                    {
                      code = 35;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 51)
                    {
                      code = 51;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 52)
                    {
                      code = 36;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 52)
                    {
                      code = 52;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 53)
                    {
                      code = 37;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 53)
                    {
                      code = 53;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 56)
                    {
                      code = 42;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 56)
                    {
                      code = 56;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 57)
                    {
                      code = 40;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 57)
                    {
                      code = 57;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 48)
                    {
                      code = 41;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 48)
                    {
                      code = 48;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 45)
                    {
                      code = 95;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 45)
                    {
                      code = 45;
                    }
                    else if ((imeEvent.getMetaState() & 1) == 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 61)
                    {
                      code = 43;
                    }
                    else if ((imeEvent.getMetaState() & 1) != 0
                        && nameId == R.string.kazakh
                        && imeEvent.getUnicodeChar(0) == 61)
                    {
                      code = 61;
                    }
                  }
                  int[] codes;
                  composing:
                  {
                    // a pending dead key is combined with the new character
                    if (this.composingText.length() > 0)
                    {
                      int[] lastChar = {this.composingText.codePointAt(this.composingText.length() - 1)};
                      // If the last composed character can start a sequence, mapKeyWithFlags
                      // combines it with the new key, and a nonzero first code replaces that
                      // character. A first code of 0 means no combination, so the composition is
                      // committed as it is and the key is mapped alone. Either way the buffer
                      // empties and the codes go through the normal send below.
                      if (this.keymapManager.isValidSequence(lastChar))
                      {
                        codes = this.keymapManager.mapKeyWithFlags(code, imeEvent.getMetaStateCompat(), lastChar[0]);
                        if (codes[0] != 0)
                        {
                          this.composingText.setLength(this.composingText.length() - 1);
                        }
                        else
                        {
                          if (connection != null)
                            connection.finishComposingText();
                          codes = this.keymapManager.mapKey(code, imeEvent.getMetaStateCompat());
                        }
                        this.composingText.setLength(0);
                        break composing;
                      }
                    }
                    // A key that itself starts a sequence is held in composingText, shown as
                    // composing text and as the only suggestion, and not sent yet. Scan code 86
                    // never starts a sequence.
                    codes = this.keymapManager.mapKey(code, imeEvent.getMetaStateCompat());
                    if (this.keymapManager.isValidSequence(codes) && imeEvent.getScanCode() != 86)
                    {
                      InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
                      if (localInputHandler != null)
                        localInputHandler.clearInputConnection(getCurrentInputConnection());
                      for (int i = 0; i < codes.length; i++)
                        this.composingText.append(String.valueOf((char) codes[i]));
                      List list = new ArrayList<>();
                      list.add(this.composingText);
                      if (connection != null)
                        connection.setComposingText(this.composingText, this.composingText.length());
                      setCandidatesViewShown(true);
                      if (this.candidateView != null)
                        this.candidateView.setSuggestions(list, false, false, true);
                      consumed = 1;
                      break dispatch;
                    }
                  }
                  // scan code 86 is the extra key next to left shift on ISO keyboards
                  if (imeEvent.getScanCode() == 86)
                  {
                    codes = new int[]{0};
                    // Each layout gives its own values, chosen by alt (meta bit 2) and shift (bit
                    // 1). For example, on fr alt gives 176, shift gives 187 and neither gives 171.
                    // Layouts not listed leave 0, so the translated character is used instead.
                    if (nameId != R.string.danish
                        && nameId != R.string.de_sw)
                    {
                      if (nameId != R.string.de
                          && nameId != R.string.finnish
                          && nameId != R.string.swedish)
                      {
                        if (nameId != R.string.italy
                            && nameId != R.string.es
                            && nameId != R.string.es_us
                            && nameId != R.string.portuguese
                            && nameId != R.string.norwegian
                            && nameId != R.string.fr2)
                        {
                          if (nameId == R.string.fr)
                          {
                            if ((imeEvent.getMetaState() & 2) != 0)
                              codes[0] = 176;
                            else if ((imeEvent.getMetaState() & 1) != 0)
                              codes[0] = 187;
                            else
                              codes[0] = 171;
                          }
                          else if (nameId == R.string.slovak)
                          {
                            if ((imeEvent.getMetaState() & 1) != 0
                                && (imeEvent.getMetaState() & 2) != 0)
                              codes[0] = 42;
                            else if ((imeEvent.getMetaState() & 2) != 0)
                              codes[0] = 38;
                            else if ((imeEvent.getMetaState() & 1) != 0)
                              codes[0] = 124;
                            else
                              codes[0] = 92;
                          }
                          else if (nameId == R.string.russia)
                          {
                            if ((imeEvent.getMetaState() & 2) != 0)
                              codes[0] = 124;
                            else if ((imeEvent.getMetaState() & 1) != 0)
                              codes[0] = 47;
                            else
                              codes[0] = 92;
                          }
                          else if (nameId == R.string.dutch)
                          {
                            if ((imeEvent.getMetaState() & 2) != 0)
                              codes[0] = 124;
                            else if ((imeEvent.getMetaState() & 1) != 0)
                              codes[0] = 91;
                            else
                              codes[0] = 93;
                          }
                          else if ((nameId == R.string.UK
                              || nameId == R.string.czech
                              || nameId == R.string.kazakh
                              || nameId == R.string.brportuguese)
                              && (imeEvent.getMetaState() & 2) == 0)
                          {
                            if ((imeEvent.getMetaState() & 1) != 0)
                              codes[0] = 124;
                            else
                              codes[0] = 92;
                          }
                          else
                          {
                            codes[0] = 0;
                          }
                        }
                        else if ((imeEvent.getMetaState() & 2) == 0)
                        {
                          if ((imeEvent.getMetaState() & 1) != 0)
                            codes[0] = 62;
                          else
                            codes[0] = 60;
                        }
                        else
                        {
                          codes[0] = 0;
                        }
                      }
                      else if ((imeEvent.getMetaState() & 2) != 0)
                        codes[0] = 124;
                      else if ((imeEvent.getMetaState() & 1) != 0)
                        codes[0] = 62;
                      else
                        codes[0] = 60;
                    }
                    else if ((imeEvent.getMetaState() & 2) != 0)
                      codes[0] = 92;
                    else if ((imeEvent.getMetaState() & 1) != 0)
                      codes[0] = 62;
                    else
                      codes[0] = 60;
                  }
                  // 0 means the keymap and the scan-code table gave nothing, so the translated
                  // character is sent.
                  if (codes[0] == 0)
                    codes[0] = code;
                  ComposableKeys composable = keyboardSwitcher.getCurrentKeyboard();
                  // Each code is sent with the first key of the current keyboard that lists it, or
                  // with null, so the handler treats it like a tap on that key.
                  for (int i = 0; i < codes.length; i++)
                  {
                    Key matchingKey = null;
                    for (Key candidateKey : composable.getKeys())
                    {
                      int[] keyCodes = candidateKey.codes;
                      for (int value : keyCodes)
                      {
                        if (value == codes[i])
                        {
                          matchingKey = candidateKey;
                          break;
                        }
                      }
                      if (matchingKey != null)
                        break;
                    }
                    handleKeyCode(codes[i], matchingKey, -1, new int[]{codes[i]}, true);
                  }
                  consumed = 1;
                }
              }
              if (consumed != 0)
                return true;
              // When nothing was sent, the current keyboard, which must be an ExtendedKeyboard
              // here, gets to translate the physical key. A code it finds is sent like a tap, and
              // the meta state is then adjusted after the keypress.
              this.keyTracker.setEvent(event, this.metaKeyState);
              ((ExtendedKeyboard) keyboardSwitcher.getCurrentKeyboard()).translatePhysicalKey(this.keyTracker);
              if (!this.keyTracker.hasKeyCode())
                break;
              int trackedCode = this.keyTracker.getKeyCode();
              handleKeyCode(trackedCode, null, -1, new int[]{trackedCode}, true);
              this.metaKeyState = MetaStateHelper.adjustMetaAfterKeypress(this.metaKeyState);
            }
            finally
            {
              if (currentInputConnection != null)
                currentInputConnection.endBatchEdit();
            }
            return true;
          }
          break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
          if ((this.candidateView != null) && (this.keyboardSelector.getHandlerForLanguage() != null) && (this.candidateView.hasSuggestions()))
          {
            this.candidateView.selectPrevious();
            return true;
          }
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          if ((this.candidateView != null) && (this.keyboardSelector.getHandlerForLanguage() != null) && (this.candidateView.hasSuggestions()))
          {
            this.candidateView.selectNext();
            return true;
          }
          break;
        case KeyEvent.KEYCODE_VOLUME_UP:
          // With volume-key navigation on and the keyboard showing, volume up and down move the
          // cursor left and right. onKeyUp consumes their key-up events.
          if (isInputViewShown && this.settings.useVolumeKeyNavigation())
          {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            return true;
          }
          return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_VOLUME_DOWN:
          if (isInputViewShown && this.settings.useVolumeKeyNavigation())
          {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
            return true;
          }
          return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_CAMERA:
          // The camera key, under the camera-backspace setting, hands the connection to the
          // back-word handler.
          if (isInputViewShown && this.settings.useCameraKeyForBackspace())
          {
            handleBackWord();
            return true;
          }
          return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_SHIFT_LEFT:
        case KeyEvent.KEYCODE_SHIFT_RIGHT:
          // Alt+Shift switches language only when MultiTouchTracker reports multi-touch support;
          // otherwise shift falls into the meta update below.
          if (event.isAltPressed() && MultiTouchTracker.isMultiTouchSupported())
          {
            switchLanguage(currentInputConnection);
            return true;
          }
        case KeyEvent.KEYCODE_ALT_LEFT:
        case KeyEvent.KEYCODE_ALT_RIGHT:
        case KeyEvent.KEYCODE_SYM:
          this.metaKeyState = MetaStateHelper.handleKeyDown(this.metaKeyState, keyCode);
          break;
        case KeyEvent.KEYCODE_SPACE:
        {
          // Shift+Space switches language. Otherwise, with a language handler active and
          // suggestions shown, space commits the selected suggestion and empties composingText
          // instead of typing a space.
          if (event.isShiftPressed())
          {
            switchLanguage(currentInputConnection);
            return true;
          }
          int code = translateKeyChar(event);
          if ((this.candidateView != null) && (this.keyboardSelector.getHandlerForLanguage() != null) && (this.candidateView.hasSuggestions()))
          {
            this.candidateView.commitSelectedSuggestion();
            this.composingText.setLength(0);
            return true;
          }
          handleKeyCode(code, null, -1, new int[]{code}, true);
          return true;
        }
        case KeyEvent.KEYCODE_ENTER:
          // With a strip and a language handler, ENTER goes to the handler as code 10; otherwise
          // the platform handles it.
          if (this.candidateView != null)
          {
            InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
            if (localInputHandler != null)
            {
              localInputHandler.processKey(10, null, new int[]{0});
              return true;
            }
          }
          break;
        case KeyEvent.KEYCODE_DEL:
          // Outside text fields, as decided in onStartInput, DEL returns false to the editor. A
          // pending composition is committed and cleared, and the key then still reaches
          // super.onKeyDown. Otherwise the handler's reset or one backward delete runs.
          if (!this.isTextField)
            return false;
          if (this.composingText.length() > 0)
          {
            if (currentInputConnection != null)
              currentInputConnection.finishComposingText();
            clearCandidates();
            this.composingText.setLength(0);
            break;
          }
          if (currentInputConnection != null)
          {
            InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
            if ((localInputHandler != null) && (this.candidateView != null))
              localInputHandler.reset();
            else
              deleteBackward(false);
            return true;
          }
          break;
        case KeyEvent.KEYCODE_FOCUS:
          // The focus key, under the same camera-backspace setting, deletes one character like a
          // plain backspace.
          if (isInputViewShown && this.settings.useCameraKeyForBackspace())
          {
            deleteBackward(false);
            return true;
          }
          return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_CAPS_LOCK:
          // Caps lock only toggles the capsLock flag read by translateKeyChar and the remapping
          // above. One toast is kept, and its text is updated on later presses.
          this.capsLock = !this.capsLock;
          if (this.capsLockToast == null)
          {
            if (this.capsLock)
              this.capsLockToast = Toast.makeText(this, "Caps Lock ON", Toast.LENGTH_SHORT);
            else
              this.capsLockToast = Toast.makeText(this, "Caps Lock OFF", Toast.LENGTH_SHORT);
          }
          else if (this.capsLock)
          {
            this.capsLockToast.setText("Caps Lock ON");
          }
          else
          {
            this.capsLockToast.setText("Caps Lock OFF");
          }
          this.capsLockToast.show();
          break;
        case KeyEvent.KEYCODE_LANGUAGE_SWITCH:
          switchLanguage(currentInputConnection);
          return true;
      }
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  /**
   * Switching by key turns off the system-language pick in onStartInput for good, clears all meta
   * states, lets the handler react, then moves to the next language keyboard. The commit also
   * triggers onSharedPreferenceChanged, which reloads the cached preferences.
   */
  private void switchLanguage(InputConnection connection)
  {
    SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    localEditor.putBoolean("shouldCheckSystemLang", false);
    localEditor.commit();
    if (connection != null)
      connection.clearMetaKeyStates(Integer.MAX_VALUE);
    this.metaKeyState = 0L;
    InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
    if (localInputHandler != null)
      localInputHandler.onKeyboardShown();
    applyKeyboard(getCurrentInputEditorInfo(), KeyboardConstants.NEXT_LANGUAGE);
  }

  /**
   * Static access to the shared switcher's current keyboard; valid only after onCreate has run.
   */
  public static ComposableKeys getCurrentKeyboard()
  {
    return keyboardSwitcher.getCurrentKeyboard();
  }

  public static KeyboardSwitcher getKeyboardSwitcher()
  {
    return keyboardSwitcher;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    int metaToClear = 2;
    boolean handled;
    if (isVirtualKeyEvent(event))
    {
      handled = super.onKeyUp(keyCode, event);
    }
    else
    {
      // Both meta trackers are updated for every physical release before any case runs.
      this.metaKeyState = MetaKeyKeyListener.handleKeyUp(this.metaKeyState, keyCode, event);
      this.keyMetaState = IMEKeyEvent.clearExtraMetaState(keyCode, this.keyMetaState);
      switch (keyCode)
      {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
          // Volume keys with navigation on swallow their key-up and refresh shift. With navigation
          // off, they fall through to the arrow handling.
          if (!isInputViewShown())
            return super.onKeyUp(keyCode, event);
          if (this.settings.useVolumeKeyNavigation())
          {
            updateShiftState(getCurrentInputEditorInfo());
            return true;
          }
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          // While the soft keyboard shows shift, the arrow's key-up is sent again with shift meta
          // set, and the original event is consumed.
          if ((this.keyboardView != null) && (this.keyboardView.isShown()) && (this.keyboardView.isShifted()))
          {
            KeyEvent shiftedEvent = new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(),
                event.getKeyCode(), event.getRepeatCount(), event.getDeviceId(), event.getScanCode(),
                KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON);
            InputConnection localInputConnection = getCurrentInputConnection();
            if (localInputConnection != null)
              localInputConnection.sendKeyEvent(shiftedEvent);
            updateShiftState(getCurrentInputEditorInfo());
            return true;
          }
          break;
        case KeyEvent.KEYCODE_ALT_LEFT:
        case KeyEvent.KEYCODE_ALT_RIGHT:
        case KeyEvent.KEYCODE_SHIFT_LEFT:
        case KeyEvent.KEYCODE_SHIFT_RIGHT:
        case KeyEvent.KEYCODE_SYM:
        {
          this.metaKeyState = MetaStateHelper.handleKeyUp(this.metaKeyState, keyCode);
          InputConnection localInputConnection = getCurrentInputConnection();
          if (localInputConnection != null)
          {
            // Builds the clearMetaKeyStates mask from KeyEvent's META_SHIFT_ON (1), META_ALT_ON
            // (2) and META_SYM_ON (4). It starts at 2: alt still reported drops it to 0, shift not
            // reported adds 1, and sym not reported adds 4. For example, alt held with shift and
            // sym released gives 0 + 1 + 4 = 5, which clears shift and sym and keeps alt.
            if (MetaStateHelper.getMetaState(this.metaKeyState, 2) != 0)
              metaToClear = 0;
            if (MetaStateHelper.getMetaState(this.metaKeyState, 1) == 0)
              metaToClear++;
            localInputConnection.clearMetaKeyStates(MetaStateHelper.getMetaState(this.metaKeyState, 4) == 0 ? metaToClear + 4
                : metaToClear);
          }
          break;
        }
        default:
          break;
      }
      handled = super.onKeyUp(keyCode, event);
    }
    return handled;
  }

  /**
   * Korean and Thai keyboards are always unshifted. Otherwise shift is set only when there is a
   * connection, editor info, the alphabet keyboard and a view. It is on while shift is momentary
   * or caps lock is on. Failing that, it follows the editor's caps mode when auto-caps is on and
   * the field has an input type, for example at a sentence start in a CAP_SENTENCES field.
   */
  public final void updateShiftState(EditorInfo paramEditorInfo)
  {
    boolean capitalize = false;
    Resources localResources = AnyApplication.getInstance().getResources();
    String str = keyboardSwitcher.getCurrentKeyboard().getKeyboardName();
    if ((this.keyboardView != null) && ((str.equals(localResources.getString(R.string.ko))) || (str.equals(localResources.getString(R.string.thai)))))
    {
      this.keyboardView.setShifted(false);
    }
    else
    {
      InputConnection localInputConnection = getCurrentInputConnection();
      if ((localInputConnection != null) && (paramEditorInfo != null) && (keyboardSwitcher.isAlphabetMode()) && (this.keyboardView != null))
      {
        AnyKeyboardView localAnyKeyboardView = this.keyboardView;
        if ((!this.shiftKeyState.isMomentary()) && (!this.capsLock))
        {
          EditorInfo localEditorInfo = getCurrentInputEditorInfo();
          if (((this.autoCaps) && (localEditorInfo != null) && (localEditorInfo.inputType != 0)
              ? localInputConnection.getCursorCapsMode(paramEditorInfo.inputType) : 0) != 0)
            capitalize = true;
        }
        else
        {
          capitalize = true;
        }
        localAnyKeyboardView.setShifted(capitalize);
      }
    }
  }

  /**
   * When the two characters before the cursor are a space followed by a word separator, both are
   * deleted, the separator and a space are committed, and shift is refreshed. For example, "word
   * ," becomes "word, ". Shorter text, any other pair, or no connection leaves the text alone.
   */
  public final void swapSpaceWithPunctuation()
  {
    InputConnection localInputConnection = getCurrentInputConnection();
    if (localInputConnection != null)
    {
      CharSequence localCharSequence = localInputConnection.getTextBeforeCursor(2, 0);
      if ((localCharSequence != null) && (localCharSequence.length() == 2) && (localCharSequence.charAt(0) == ' ')
          && (this.wordSeparators.contains(localCharSequence.charAt(1))))
      {
        localInputConnection.deleteSurroundingText(2, 0);
        localInputConnection.commitText(localCharSequence.charAt(1) + " ", 1);
        updateShiftState(getCurrentInputEditorInfo());
      }
    }
  }

  /**
   * Turns ". ." before the cursor into ".. " as a single batch edit, then refreshes shift; any
   * other text is left alone.
   */
  public final void collapseEllipsis()
  {
    InputConnection localInputConnection = getCurrentInputConnection();
    if (localInputConnection != null)
    {
      CharSequence localCharSequence = localInputConnection.getTextBeforeCursor(3, 0);
      if ((localCharSequence != null) && (localCharSequence.length() == 3) && (localCharSequence.charAt(0) == '.') && (localCharSequence.charAt(1) == ' ') && (localCharSequence.charAt(2) == '.'))
      {
        localInputConnection.beginBatchEdit();
        localInputConnection.deleteSurroundingText(3, 0);
        localInputConnection.commitText(".. ", 1);
        localInputConnection.endBatchEdit();
        updateShiftState(getCurrentInputEditorInfo());
      }
    }
  }

  /**
   * A repeating key starts by deleting one character directly (see deleteBackward), then sets the
   * view's shift to isSplitLayout.
   */
  @Override
  public final void onKeyRepeatStart()
  {
    deleteBackward(true);
    if (this.keyboardView != null)
      this.keyboardView.setShifted(this.isSplitLayout);
  }

  /**
   * Central dispatcher for key codes from the soft keyboards, from physical keys (fromUI true) and
   * from gestures (fromUI false). Negative codes are commands: keyboard switches, cursor moves,
   * clipboard, dialogs, shift and ctrl. 9 calls sendEnterKey. Every other code is text, sent
   * through the symbols controller, the emoji table, the language handler or sendKeyChar, in that
   * order.
   */
  @Override
  public final void handleKeyCode(int primaryCode, Key key, int multiTapIndex, int[] nearbyKeyCodes, boolean fromUI)
  {
    int selectionStart = 0;
    boolean enabled = true;
    InputConnection inputConnection = getCurrentInputConnection();

    switch (primaryCode)
    {
      // Expands the view when it is not expanded yet. When it already is, the press is handled as
      // -3 with the swipe-up code as its nearby code, which hides the window.
      case -120:
        this.keyboardExpanded = false;
        if ((!this.keyboardExpanded) && (this.keyboardView != null) && (!this.keyboardView.isExpanded()))
        {
          this.keyboardView.expand();
          this.keyboardExpanded = true;
          break;
        }
        if (this.keyboardView.isExpanded())
        {
          handleKeyCode(-3, null, -1, new int[] { this.settings.getSwipeUpKeyCode() }, false);
          this.keyboardExpanded = false;
        }
        break;
      // -110 turns condensed mode on and -111 turns it off. The keyboard is set on the view again
      // and the choice is persisted for onStartInputView, and the write also reaches
      // onSharedPreferenceChanged.
      case -111:
      case -110:
        if ((keyboardSwitcher.getCurrentKeyboard() != null) && (this.keyboardView != null))
        {
          this.keyboardSwitchPending = true;
          this.condensedMode = -110 != primaryCode ? false : enabled;
          ComposableKeys composable = keyboardSwitcher.getCurrentKeyboard();
          applyKeyboardOptions(composable);
          this.keyboardView.setKeyboard(composable);
          SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
          editor.putBoolean("KeyboardInCondensedMode", this.condensedMode);
          editor.commit();
          this.pendingSwitch = false;
        }
        break;
      case -102:
      {
        // The quick-text key with the fixed id commits text directly when long-press opens no
        // popup: the stored default text, or the key's own default when the stored text is empty.
        // Any other key, or the popup setting on, opens the key's popup keyboard if it has one,
        // otherwise the list dialog. -10 below applies the opposite test to the same setting.
        QuickTextKey quickTextKey = QuickTextKeyRegistry.getCurrentKey(this);
        if (quickTextKey.getId().equals("0077b34d-770f-4083-83e4-081957e06c27") && !this.emoticonLongPressPopup)
        {
          if (TextUtils.isEmpty(this.emoticonDefaultText))
          {
            commitCharSequence(quickTextKey.getDefaultText());
            break;
          }
          commitCharSequence(this.emoticonDefaultText);
          break;
        }
        if (quickTextKey.hasPopupKeyboard())
        {
          sendQuickText(quickTextKey);
          break;
        }
        showQuickTextDialog(quickTextKey);
        break;
      }
      case -100:
      {
        hideSelfIfAllowed();
        Intent intent = new Intent();
        intent.setClass(this, MainSettings.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        break;
      }
      case -99:
      {
        // When the switcher asks for a picker, only the picker shows. Otherwise the active
        // handler, or the symbols controller's saved target, hears that the keyboard is shown
        // before the switch to the alphabet. The system-language pick is then turned off, and
        // dictionaries and the selector are reset for the new keyboard.
        if (keyboardSwitcher.shouldShowKeyboardPicker())
        {
          showKeyboardPicker();
          break;
        }
        InputHandler keyboardInputHandler = this.keyboardSelector.getHandlerForLanguage();
        if (keyboardInputHandler != null)
        {
          keyboardInputHandler.onKeyboardShown();
        }
        else if (this.symbolsController != null)
        {
          InputHandler inputHandler = this.symbolsController.getTarget();
          if (inputHandler != null)
            inputHandler.onKeyboardShown();
        }
        applyKeyboard(getCurrentInputEditorInfo(), KeyboardConstants.ALPHABET);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("shouldCheckSystemLang", false);
        editor.commit();
        ResourceBinaryDictionary.resetAll();
        this.keyboardSelector.refresh();
        break;
      }
      case -98:
        showKeyboardPicker();
        break;
      // -97 to -94 jump to the first through fourth shortcut keyboards, with the same separator,
      // keyboard-change and toast steps as every applyKeyboard switch.
      case -97:
        applyKeyboard(getCurrentInputEditorInfo(), KeyboardConstants.SHORTCUT_FIRST);
        break;
      case -96:
        applyKeyboard(getCurrentInputEditorInfo(), KeyboardConstants.SHORTCUT_SECOND);
        break;
      case -95:
        applyKeyboard(getCurrentInputEditorInfo(), KeyboardConstants.SHORTCUT_THIRD);
        break;
      case -94:
        applyKeyboard(getCurrentInputEditorInfo(), KeyboardConstants.SHORTCUT_FOURTH);
        break;
      case -93:
      case -92:
      case -91:
      case -90:
      case -89:
      case -88:
      case -87:
      case -86:
      {
        // -93 to -86 select a keyboard by an index stored as a decimal string in the key's value;
        // key must be non-null, and a value such as "2" selects index 2.
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        int index = Integer.parseInt((String) key.value);
        keyboardSwitcher.selectKeyboardByIndex(editorInfo, index);
        break;
      }
      case -26:
        keyboardSwitcher.toggleKeyboard(getCurrentInputEditorInfo());
        break;
      case -25:
        // From Honeycomb on, a MOVE_END key press does the work. Before that, the cursor moves to
        // the next line break within the next 1024 characters, or to the end of that text. The
        // absolute offset adds the length of all text before the cursor, and the search starts at
        // offset 1. For example, "cd\nef" after a cursor preceded by 10 characters moves it to 12.
        if (MultiTouchTracker.getApiLevel() >= Build.VERSION_CODES.HONEYCOMB)
        {
          sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_END);
          break;
        }
        if (inputConnection != null)
        {
          CharSequence cursor = inputConnection.getTextAfterCursor(1024, 0);
          if (!TextUtils.isEmpty(cursor))
          {
            int index;
            for (index = 1; index < cursor.length(); index++)
            {
              char c = cursor.charAt(index);
              if ((c == '\n') || (c == '\r'))
                break;
            }
            if (index > cursor.length())
              index = cursor.length();
            CharSequence beforeCursor = inputConnection.getTextBeforeCursor(Integer.MAX_VALUE, 0);
            inputConnection.setSelection(beforeCursor.length() + index, index + beforeCursor.length());
          }
        }
        break;
      case -24:
        // Before Honeycomb, the cursor moves to the start of its line. Scanning back from the end
        // of the text before the cursor, it stops where the preceding character is a line break,
        // or at 0. For example, "ab\ncd" before the cursor puts it at 3, the start of "cd".
        if (MultiTouchTracker.getApiLevel() >= Build.VERSION_CODES.HONEYCOMB)
        {
          sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_HOME);
          break;
        }
        if (inputConnection != null)
        {
          CharSequence beforeCursor = inputConnection.getTextBeforeCursor(Integer.MAX_VALUE, 0);
          if (!TextUtils.isEmpty(beforeCursor))
          {
            int index;
            for (index = beforeCursor.length() - 1; index > 0; index--)
            {
              char c = beforeCursor.charAt(index - 1);
              if ((c == '\n') || (c == '\r'))
                break;
            }
            if (index >= 0)
              selectionStart = index;
            inputConnection.setSelection(selectionStart, selectionStart);
          }
        }
        break;
      // The four arrow commands are sent to the editor as down/up presses of the matching DPAD
      // keys.
      case -23:
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
        break;
      case -22:
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
        break;
      case -21:
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
        break;
      case -20:
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        break;
      // Deletes all text on both sides of the cursor in one batch, after the language handler's
      // clearInputConnection.
      case -13:
        if (inputConnection != null)
        {
          inputConnection.beginBatchEdit();
          InputHandler keyboardInputHandler = this.keyboardSelector.getHandlerForLanguage();
          if (keyboardInputHandler != null)
            keyboardInputHandler.clearInputConnection(inputConnection);
          inputConnection.deleteSurroundingText(Integer.MAX_VALUE, Integer.MAX_VALUE);
          inputConnection.endBatchEdit();
        }
        break;
      case -12:
      {
        // Pastes the device clipboard's text through commitCharSequence, so the symbols or
        // language routing applies; empty or missing text is ignored.
        CharSequence clipText = AnyApplication.getDeviceSpecific().getClipboard(getApplicationContext()).getText();
        if (!TextUtils.isEmpty(clipText))
          commitCharSequence(clipText);
        break;
      }
      // In swipe mode the press and release feedback handles ctrl for taps, so only a non-UI or
      // non-swipe -11 turns control on here.
      case -11:
        if (this.keyboardView.isSwipeEnabled() && fromUI)
          break;
        setControlReleased(false);
        break;
      case -10:
      {
        QuickTextKey quickTextKey = QuickTextKeyRegistry.getCurrentKey(this);
        if (this.emoticonLongPressPopup)
        {
          if (TextUtils.isEmpty(this.emoticonDefaultText))
          {
            commitCharSequence(quickTextKey.getDefaultText());
            break;
          }
          commitCharSequence(this.emoticonDefaultText);
          break;
        }
        if (quickTextKey.hasPopupKeyboard())
        {
          sendQuickText(quickTextKey);
          break;
        }
        showQuickTextDialog(quickTextKey);
        break;
      }
      case -9:
        // Types the configured domain text through the same routing as any committed text.
        commitCharSequence(this.settings.getDomainText());
        break;
      case -7:
      {
        // Flips the DictionaryOnOff preference, which defaults to true, and calls the handler's
        // clearInputConnection.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean dictionaryOn = prefs.getBoolean("DictionaryOnOff", true);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DictionaryOnOff", dictionaryOn ? false : enabled);
        editor.commit();
        InputHandler keyboardInputHandler = this.keyboardSelector.getHandlerForLanguage();
        if (keyboardInputHandler != null)
          keyboardInputHandler.clearInputConnection(getCurrentInputConnection());
        break;
      }
      case -6:
      {
        // On the handwriting keyboard -6 goes to the alternate keyboard, elsewhere back to the
        // previous one. isHandwritingKeyboard reflects the keyboard current at the last -2 press,
        // and is true before any.
        if (this.isHandwritingKeyboard)
        {
          EditorInfo editorInfo = getCurrentInputEditorInfo();
          switchToAlternate(editorInfo);
          break;
        }
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        keyboardSwitcher.switchToPrevious(editorInfo);
        break;
      }
      case -5:
        // During a swipe, delete lists the key's swiped word and alternatives as suggestions
        // instead of deleting, and lastCandidates keeps the alternatives list. With no
        // suggestions the view is left unchanged.
        if ((this.keyboardView != null) && (this.keyboardView.swipeInProgress))
        {
          List suggestions = new ArrayList<>();
          if ((key != null) && (key.composeText != null))
            suggestions.add(key.composeText);
          if ((key != null) && (key.candidates != null))
          {
            this.lastCandidates = key.candidates;
            for (CharSequence alternative : (List<CharSequence>) key.candidates)
              suggestions.add(alternative);
          }
          if (suggestions.size() > 0)
            this.candidateView.setSuggestions(suggestions, false, false, false);
          break;
        }
        if (inputConnection != null)
        {
          // With shift shown but not caps-locked, together with swipe mode and a momentary shift
          // or the back-word setting, the connection goes to the handler as in handleBackWord
          // instead. Otherwise delete goes to the language handler, then to the symbols target,
          // then to a plain backward delete.
          if ((this.keyboardView != null) && (this.keyboardView.isShifted()) && (!this.keyboardView.keyboard.isCapsLocked())
              && ((this.keyboardView.isSwipeEnabled()) && (this.shiftKeyState.isMomentary()) || (this.settings.useBackWord())))
          {
            InputHandler keyboardInputHandler = this.keyboardSelector.getHandlerForLanguage();
            if (keyboardInputHandler != null)
              keyboardInputHandler.setInputConnection(getCurrentInputConnection());
            break;
          }
          InputHandler keyboardInputHandler = this.keyboardSelector.getHandlerForLanguage();
          if (keyboardInputHandler != null)
          {
            keyboardInputHandler.reset();
            break;
          }
          if (this.symbolsController != null)
          {
            InputHandler inputHandler = this.symbolsController.getTarget();
            if (inputHandler != null)
            {
              inputHandler.reset();
              break;
            }
            deleteBackward(false);
            break;
          }
          deleteBackward(false);
        }
        break;
      case -4:
        // When voice input exists but cannot start for the keyboard's language code, a dialog
        // offers to install it. The dialog is kept in mainDialog, so hideWindow and orientation
        // changes dismiss it.
        if ((this.voiceInput != null) && (!this.voiceInput.startVoiceInput(keyboardSwitcher.getCurrentKeyboard().getLanguageCode())))
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setCancelable(true);
          builder.setTitle(R.string.voice_input_not_installed_title);
          builder.setMessage(R.string.voice_input_not_installed_text);
          builder.setIcon(R.drawable.ic_launcher_settings);
          builder.setNegativeButton(R.string.voice_input_not_installed_action_do_not_install, null);
          builder.setPositiveButton(R.string.voice_input_not_installed_action_install, new VoicePackClickListener(this));
          this.mainDialog = builder.create();
          Window localWindow = this.mainDialog.getWindow();
          WindowManager.LayoutParams layoutParams = localWindow.getAttributes();
          // A service has no activity window, so the dialog is attached to the keyboard view's
          // token. keyboardView must exist here.
          layoutParams.token = this.keyboardView.getWindowToken();
          layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
          localWindow.setAttributes(layoutParams);
          localWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
          this.mainDialog.show();
        }
        break;
      case -3:
        // Hiding is skipped while mainDialog is showing; otherwise the window hides and the
        // expanded flag is cleared.
        if ((this.mainDialog != null) && (this.mainDialog.isShowing()))
          break;
        hideSelfIfAllowed();
        this.keyboardExpanded = false;
        break;
      case -2:
      {
        // Toggles between the symbols and the alphabet keyboards. Leaving symbols raises
        // symbolsSwitching for the switch, clears the saved target and resets dictionaries.
        // Entering symbols saves the language handler as the controller's target, and simp_chinese
        // goes to its alternate keyboard instead. The controller is flushed either way.
        ComposableKeys composable = keyboardSwitcher.getCurrentKeyboard();
        if (composable.getKeyboardName().equals(this.resources.getString(R.string.handwriting)))
          this.isHandwritingKeyboard = true;
        else
          this.isHandwritingKeyboard = false;
        if (this.symbolsController == null)
          this.symbolsController = new KeyDispatcher(this);
        if (composable.getKeyboardNameResId() == R.string.symbols_keyboard)
        {
          this.symbolsSwitching = true;
          applyKeyboard(getCurrentInputEditorInfo(), KeyboardConstants.ALPHABET);
          this.symbolsSwitching = false;
          this.symbolsController.setTarget(null);
          ResourceBinaryDictionary.resetAll();
          this.keyboardSelector.refresh();
        }
        else
        {
          InputHandler keyboardInputHandler = this.keyboardSelector.getHandlerForLanguage();
          this.symbolsController.setTarget(keyboardInputHandler);
          if (composable.getKeyboardNameResId() == R.string.simp_chinese)
          {
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            switchToAlternate(editorInfo);
          }
          else
          {
            applyKeyboard(getCurrentInputEditorInfo(), KeyboardConstants.SYMBOLS);
          }
        }
        this.symbolsController.flush();
        break;
      }
      // The mini-keyboard cache is cleared on every shift press. In swipe mode with fromUI
      // set, the shift change is left to the press and release feedback path.
      case -1:
        if (this.keyboardView != null)
          this.keyboardView.miniKeyboardCache.clear();
        if (this.keyboardView.isSwipeEnabled() && fromUI)
          break;
        cycleShift(false);
        break;
      case 9:
        sendEnterKey();
        break;
      default:
      {
        int sdkVersion = Build.VERSION.SDK_INT;
        // On the symbols keyboard, text goes through its controller when one exists, otherwise as
        // a plain key char.
        if (keyboardSwitcher.getCurrentKeyboard().getKeyboardNameResId() == R.string.symbols_keyboard)
        {
          if (this.symbolsController != null)
          {
            this.symbolsController.sendKey(primaryCode);
            break;
          }
          sendKeyChar((char) primaryCode);
          break;
        }
        if (keyboardSwitcher.getCurrentKeyboard().getKeyboardNameResId() == R.string.emojikbd)
        {
          if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN)
          {
            // From Jelly Bean on, the key code is looked up in the emoji table. A code point of
            // 65536 or more is split: for example, 0x10437 minus 0x10000 is 0x437, whose high ten
            // bits 0x1 give 0xD801 and low ten bits 0x37 give 0xDC37.
            int codePoint = this.dictionaryStore.emojiCodes.get(primaryCode);
            if (codePoint >= 65536)
            {
              // supplementary code points are sent as a surrogate pair
              inputConnection.commitText(String.valueOf((char) (codePoint - 65536 >> 10 | 0xd800))
                  .concat(String.valueOf((char) (codePoint - 65536 & 0x3ff | 0xdc00))), 1);
              break;
            }
            sendKeyChar((char) codePoint);
            break;
          }
          // Older versions commit a fixed text for each listed key code inside one batch; any
          // other code commits nothing.
          InputConnection emoticonConnection = getCurrentInputConnection();
          if (emoticonConnection != null)
          {
            emoticonConnection.beginBatchEdit();
            switch (primaryCode)
            {
              case 57345:
                emoticonConnection.commitText("\u2642\uff08\uffe3\u25bd\uffe3\uff09/", 1);
                break;
              case 57346:
                emoticonConnection.commitText("\u2640\uff08\uffe3\u25bd\uffe3\uff09/", 1);
                break;
              case 57369:
                emoticonConnection.commitText("<*)) >>=<", 1);
                break;
              case 57423:
                emoticonConnection.commitText("(=^\uff65\uff6a\uff65^=)", 1);
                break;
              case 57425:
                emoticonConnection.commitText("(^(\u30a8)^)", 1);
                break;
              case 57426:
                emoticonConnection.commitText("Uo\uff65\uff6a\uff65oU", 1);
                break;
              case 57430:
                emoticonConnection.commitText("^_^", 1);
                break;
              case 57431:
                emoticonConnection.commitText("\uff08\uffe3\ufe36\uffe3\uff09", 1);
                break;
              case 57432:
                emoticonConnection.commitText("\uff08\u256f_\u2570\uff09", 1);
                break;
              case 57433:
                emoticonConnection.commitText("\uff08\ufe36^\ufe36\uff09", 1);
                break;
              case 57605:
                emoticonConnection.commitText("(-_^) ", 1);
                break;
              case 57607:
                emoticonConnection.commitText("(\u2299\u02cd\u2299)", 1);
                break;
              case 57609:
                emoticonConnection.commitText("\u2282((\u3003\u2019\u22a5\u2019\u3003))\u2283 ", 1);
                break;
              case 57610:
                emoticonConnection.commitText("(:\u25ce)\u2261", 1);
                break;
              case 57611:
                emoticonConnection.commitText("\uff08\uffe3\u221e\uffe3\uff09", 1);
                break;
              case 58369:
                emoticonConnection.commitText("\u300c-_-b\u300d", 1);
                break;
              case 58370:
                emoticonConnection.commitText("\uff1c\uff08\uffe3\ufe36\uffe3\uff09\uff1e", 1);
                break;
              case 58373:
                emoticonConnection.commitText("(-_^)", 1);
                break;
              case 58375:
                emoticonConnection.commitText("(\uff55\u0414\uff55\u3003)", 1);
                break;
              case 58380:
                emoticonConnection.commitText("\uff08>\ufe4f<\uff09", 1);
                break;
              case 58382:
                emoticonConnection.commitText("\u2570\uff08\u2035\u25a1\u2032\uff09\u256f", 1);
                break;
              case 58384:
                emoticonConnection.commitText("\uff08\uff03\uffe3\u25bd\uffe3\uff03\uff09", 1);
                break;
              case 58385:
                emoticonConnection.commitText("\uff08\u252c_\u252c\uff09", 1);
                break;
              case 58389:
                emoticonConnection.commitText(":-)", 1);
                break;
              case 58390:
                emoticonConnection.commitText("\uff08\uff08\u2035\u25a1\u2032\uff09\uff09", 1);
                break;
              case 58656:
                emoticonConnection.commitText("(\u00b0)#))<< ", 1);
                break;
              case 58661:
                emoticonConnection.commitText("(??)nnn", 1);
                break;
              case 58662:
                emoticonConnection.commitText("m(._.)m ", 1);
                break;
              default:
                break;
            }
            emoticonConnection.endBatchEdit();
          }
          break;
        }
        // Other characters go to the language handler with the key and its nearby codes, or else
        // as a plain key char. The char cast keeps only the low 16 bits of the code.
        InputHandler keyboardInputHandler = this.keyboardSelector.getHandlerForLanguage();
        if (keyboardInputHandler != null)
        {
          keyboardInputHandler.processKey(primaryCode, key, nearbyKeyCodes);
          break;
        }
        sendKeyChar((char) primaryCode);
        break;
      }
    }
  }

  public final void sendEnterKey()
  {
    InputConnection localInputConnection = getCurrentInputConnection();
    if (localInputConnection != null)
    {
      EditorInfo localEditorInfo = getCurrentInputEditorInfo();
      String str = localEditorInfo.packageName;
      // Only the three listed packages with inputType 0 get DPAD_CENTER (23) followed by I (37),
      // each as a down/up pair. Everywhere else TAB (61) is sent. Without a connection nothing
      // happens.
      boolean isTerminalEmulator = ((str.equalsIgnoreCase("org.connectbot")) || (str.equalsIgnoreCase("org.woltage.irssiconnectbot")) || (str.equalsIgnoreCase("com.pslib.connectbot"))) && (localEditorInfo.inputType == 0);
      if (isTerminalEmulator)
      {
        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_I));
        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_I));
      }
      else
      {
        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB));
        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_TAB));
      }
    }
  }

  /**
   * Copies the service's condensed setting onto a keyboard; the -110 and -111 commands call it
   * before showing the keyboard.
   */
  public final void applyKeyboardOptions(ComposableKeys paramComposableKeys)
  {
    paramComposableKeys.setCondensed(this.condensedMode);
  }

  private void showKeyboardPicker()
  {
    // Lists enabled keyboards by name. Ids and names are built as parallel arrays in the same
    // order, so KeyboardPickListener can map the chosen row back to an id. The dialog is kept in
    // mainDialog and attached to the input view's window token.
    KeyboardAddOn[] localKeyboardAddOn = keyboardSwitcher.getEnabledKeyboards();
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setCancelable(true);
    localBuilder.setIcon(R.drawable.ic_launcher_settings);
    localBuilder.setTitle(getResources().getString(R.string.select_keyboard_popup_title));
    localBuilder.setNegativeButton(android.R.string.cancel, null);
    ArrayList localArrayList1 = new ArrayList<>();
    List localArrayList2 = new ArrayList<>();
    for (KeyboardAddOn localKeyboardAddOn2 : localKeyboardAddOn)
    {
      localArrayList1.add(localKeyboardAddOn2.getId());
      localArrayList2.add(localKeyboardAddOn2.getName());
    }
    CharSequence[] arrayOfCharSequence1 = new CharSequence[localArrayList1.size()];
    CharSequence[] arrayOfCharSequence2 = new CharSequence[localArrayList2.size()];
    localArrayList1.toArray(arrayOfCharSequence1);
    localArrayList2.toArray(arrayOfCharSequence2);
    localBuilder.setItems(arrayOfCharSequence2, new KeyboardPickListener(this, arrayOfCharSequence2, arrayOfCharSequence1));
    this.mainDialog = localBuilder.create();
    Window localWindow = this.mainDialog.getWindow();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    // Attached to the input view's window token, like the voice dialog.
    localLayoutParams.token = keyboardSwitcher.getInputView().getWindowToken();
    localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
    localWindow.setAttributes(localLayoutParams);
    localWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    this.mainDialog.show();
  }

  @Override
  public final void commitCharSequence(CharSequence charSequence)
  {
    // Does nothing without a connection. Text goes to the symbols controller on the symbols
    // keyboard, otherwise to the language handler, and it is committed directly, with the cursor
    // after it, only when the chosen one is missing.
    InputConnection inputConnection = getCurrentInputConnection();
    if (inputConnection != null)
    {
      if (keyboardSwitcher.getCurrentKeyboard().getKeyboardNameResId() == R.string.symbols_keyboard)
      {
        if (this.symbolsController != null)
          this.symbolsController.sendText(charSequence);
        else
          inputConnection.commitText(charSequence, 1);
      }
      else
      {
        InputHandler inputHandler = this.keyboardSelector.getHandlerForLanguage();
        if (inputHandler != null)
          inputHandler.sendText(charSequence);
        else
          inputConnection.commitText(charSequence, 1);
      }
    }
  }

  /**
   * Only gives the language handler the current connection, leaving the word deletion to it; does
   * nothing without a handler.
   */
  private void handleBackWord()
  {
    InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
    if (localInputHandler != null)
      localInputHandler.setInputConnection(getCurrentInputConnection());
  }

  /**
   * With repeat set, one character is removed directly through the connection when any text
   * precedes the cursor, and a current connection is required. Otherwise, or when nothing precedes
   * the cursor, a DEL down/up pair lets the editor decide.
   */
  private void deleteBackward(boolean repeat)
  {
    InputConnection inputConnection = getCurrentInputConnection();
    if (repeat)
    {
      CharSequence beforeCursor = inputConnection.getTextBeforeCursor(1, 0);
      if ((TextUtils.isEmpty(beforeCursor) ? 0 : beforeCursor.length()) > 0)
      {
        inputConnection.deleteSurroundingText(1, 0);
        return;
      }
    }
    sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
  }

  /**
   * false turns the keyboard's control state (the view's caps-locked flag) on; true turns it off.
   */
  private void setControlReleased(boolean released)
  {
    if (released)
      this.keyboardView.setCapsLocked(false);
    else if (!this.keyboardView.isSymbolsMode())
      this.keyboardView.setCapsLocked(true);
    else
      this.keyboardView.setCapsLocked(true);
  }

  /**
   * Shift cycle for one tap: unshifted goes to shifted; shifted goes to caps locked, except ko and
   * thai, which return to unshifted; caps locked goes to unshifted. unshift true always
   * unshifts. capsLock mirrors the result, and keys are redrawn only when the caps-locked flag
   * changed.
   */
  private void cycleShift(boolean unshift)
  {
    boolean capsOn = false;
    if (keyboardSwitcher.isAlphabetMode())
    {
      if (unshift)
      {
        this.keyboardView.setShifted(false);
      }
      else if (!this.keyboardView.isShifted())
      {
        this.keyboardView.setShifted(true);
      }
      else
      {
        ComposableKeys composable = this.keyboardView.keyboard;
        if (composable != null ? composable.isCapsLocked() : false)
        {
          this.keyboardView.setShifted(false);
        }
        else
        {
          Resources appResources = AnyApplication.getInstance().getResources();
          String activeKeyboardName = keyboardSwitcher.getCurrentKeyboard().getKeyboardName();
          if ((!activeKeyboardName.equals(appResources.getString(R.string.ko))) && (!activeKeyboardName.equals(appResources.getString(R.string.thai))))
          {
            this.keyboardView.setShifted(true);
            capsOn = true;
          }
          else
          {
            this.keyboardView.setShifted(false);
          }
        }
      }
      this.capsLock = capsOn;
      AnyKeyboardView localAnyKeyboardView = this.keyboardView;
      boolean caps = this.capsLock;
      ComposableKeys localComposableKeys = localAnyKeyboardView.keyboard;
      if ((localComposableKeys != null) && (localComposableKeys.setCapsLocked(caps)))
        localAnyKeyboardView.invalidateAll();
    }
  }

  /**
   * The window hides only when the view's closing() returns true, or when there is no view, and
   * dictionaries are released along with it.
   */
  private void hideSelfIfAllowed()
  {
    if (this.keyboardView != null ? this.keyboardView.closing() : true)
    {
      requestHideSelf(0);
      DictionaryManager.release();
    }
  }

  public final boolean isTextFieldActive()
  {
    return this.isTextField;
  }

  /**
   * Gives picked text to the language handler as composing text; ignored when there is no language
   * handler.
   */
  public final void onTextPicked(CharSequence paramCharSequence)
  {
    InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
    if (localInputHandler != null)
      localInputHandler.setComposingText(paramCharSequence);
  }

  /**
   * Symbols-keyboard text goes to the symbols controller and other text to the language handler.
   * Without either, it is committed with the cursor after the text.
   */
  public final void commitTextAt(int paramInt, CharSequence paramCharSequence)
  {
    if (keyboardSwitcher.getCurrentKeyboard().getKeyboardNameResId() == R.string.symbols_keyboard)
    {
      if (this.symbolsController != null)
        this.symbolsController.sendKeyWithText(paramInt, paramCharSequence);
      else
        getCurrentInputConnection().commitText(paramCharSequence, 1);
    }
    else
    {
      InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
      if (localInputHandler != null)
        localInputHandler.commitTextWithCount(paramInt, paramCharSequence);
      else
        getCurrentInputConnection().commitText(paramCharSequence, 1);
    }
  }

  /**
   * A language-specific handler defers to the current keyboard's own letter test; otherwise the
   * standard letter test applies. The code is cut to a char first.
   */
  public final boolean isNonLetterChar(int paramInt)
  {
    InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
    boolean isLetter;
    if ((localInputHandler != null) && (localInputHandler.isLanguageSpecific()))
    {
      isLetter = keyboardSwitcher.getCurrentKeyboard().isLetter((char) paramInt);
    }
    else
    {
      isLetter = ComposableKeys.isStandardLetter((char) paramInt);
    }
    return !isLetter;
  }

  /**
   * Types a space as a plain key char, then lets auto-caps decide the shift state for what
   * follows.
   */
  public final void sendSpaceKey()
  {
    sendKeyChar(' ');
    updateShiftState(getCurrentInputEditorInfo());
  }

  /**
   * nextKeyboard picks the target from the given constant: next language, alphabet, symbols or a
   * shortcut. A SpecialKeyboard keeps the earlier separators, so swapSpaceWithPunctuation still
   * uses those of the last regular layout.
   */
  private void applyKeyboard(EditorInfo paramEditorInfo, int paramInt)
  {
    ComposableKeys localComposableKeys = keyboardSwitcher.nextKeyboard(paramEditorInfo, paramInt);
    if (!(localComposableKeys instanceof SpecialKeyboard))
      this.wordSeparators = localComposableKeys.getWordSeparators();
    onKeyboardChanged(paramEditorInfo, localComposableKeys);
    // A toast names the new keyboard only when the input view is hidden. A single toast is reused.
    if (!isInputViewShown())
    {
      String str = getResources().getString(R.string.switch_to_ime) + localComposableKeys.getKeyboardName();
      if (this.switchToast == null)
        this.switchToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
      else
        this.switchToast.setText(str);
      this.switchToast.setGravity(Gravity.BOTTOM, 0, 0);
      this.switchToast.show();
    }
  }

  private void onKeyboardChanged(EditorInfo paramEditorInfo, ComposableKeys paramComposableKeys)
  {
    // The symbols keyboard leaves the keymap manager's language unchanged. Caps lock follows the
    // new keyboard's own state.
    if (paramComposableKeys.getKeyboardNameResId() != R.string.symbols_keyboard)
      this.keymapManager.setLanguage(paramComposableKeys.getKeyboardName());
    updateShiftState(paramEditorInfo);
    this.capsLock = paramComposableKeys.isCapsLocked();
  }

  @Override
  public final void onSwipeUp()
  {
    // A gesture on the handwriting or emotion keyboard clears inputReady, which disables every
    // bound gesture until the next input start. Otherwise the swipe-up binding runs through
    // handleKeyCode with fromUI false, and a binding of 0 does nothing.
    if ((keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.handwriting))) || (keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.emotion))))
      this.inputReady = false;
    if (this.inputReady)
    {
      int i = this.settings.getSwipeUpKeyCode();
      if (i != 0)
        handleKeyCode(i, null, -1, new int[] { i }, false);
    }
  }

  @Override
  public final void onSwipeDown()
  {
    // Same gating as onSwipeUp, with the swipe-down binding.
    if ((keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.handwriting))) || (keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.emotion))))
      this.inputReady = false;
    if (this.inputReady)
    {
      int i = this.settings.getSwipeDownKeyCode();
      if (i != 0)
        handleKeyCode(i, null, -1, new int[] { i }, false);
    }
  }

  @Override
  public final void onSwipeLeft()
  {
    // Same gating as onSwipeUp, with the swipe-left binding.
    if ((keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.handwriting))) || (keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.emotion))))
      this.inputReady = false;
    if (this.inputReady)
    {
      int i = this.settings.getSwipeLeftKeyCode();
      if (i != 0)
        handleKeyCode(i, null, -1, new int[] { i }, false);
    }
  }

  @Override
  public final void sendDirectionalKey(boolean paramBoolean)
  {
    // The t9py keyboard is also excluded here. true selects the space-bar swipe-right binding and
    // false the plain swipe-right binding.
    if ((keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.handwriting))) || (keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.emotion))) || (keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.t9py))))
      this.inputReady = false;
    if (this.inputReady)
    {
      int i;
      if (paramBoolean)
        i = this.settings.getSpaceSwipeRightKeyCode();
      else
        i = this.settings.getSwipeRightKeyCode();
      if (i != 0)
        handleKeyCode(i, null, -1, new int[] { i }, false);
    }
  }

  @Override
  public final void onPinch()
  {
    // A null resources counts as not handwriting. pendingSwitch is raised and DelayedMessageTask
    // starts on a new thread before the bound code is handled.
    if (((this.resources == null) || (!keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.handwriting))))
        && (this.inputReady))
    {
      this.pendingSwitch = true;
      new Thread(new DelayedMessageTask(this)).start();
      int i = this.settings.getPinchKeyCode();
      if (i != 0)
        handleKeyCode(i, null, -1, new int[] { i }, false);
      // Stays true until applyPendingSwitch clears it.
      scaleGestureActive = true;
      lastScaleWasSeparate = false;
    }
  }

  @Override
  public final void onSeparate()
  {
    // Unlike onPinch, pendingSwitch is raised even when the gesture is then ignored, and
    // lastScaleWasSeparate is set true.
    this.pendingSwitch = true;
    if ((!keyboardSwitcher.getCurrentKeyboard().getKeyboardName().equals(this.resources.getString(R.string.handwriting))) && (this.inputReady))
    {
      lastScaleWasSeparate = true;
      new Thread(new DelayedMessageTask(this)).start();
      int i = this.settings.getSeparateKeyCode();
      if (i != 0)
        handleKeyCode(i, null, -1, new int[] { i }, false);
      scaleGestureActive = true;
    }
  }

  /**
   * Runs on each key press from the views. It vibrates for nonzero codes, drives the shift (-1)
   * and ctrl (-11) press state in swipe mode, and plays a sound unless sound is off or the ringer
   * is not in normal mode.
   */
  @Override
  public final void onKeyPressFeedback(int paramInt)
  {
    int soundEffect = AudioManager.FX_KEY_CLICK;
    InputConnection localInputConnection = getCurrentInputConnection();
    if ((this.vibrateDuration > 0) && (paramInt != 0))
      this.vibrator.vibrate(this.vibrateDuration);
    boolean bool = this.keyboardView.isSwipeEnabled();
    // In swipe mode the shift press itself cycles shift; every other key reports onOtherKeyPressed
    // to the shift state.
    if ((bool) && (paramInt == -1))
    {
      this.shiftKeyState.onPress();
      cycleShift(false);
    }
    else
    {
      this.shiftKeyState.onOtherKeyPressed();
    }
    if ((bool) && (paramInt == -11))
    {
      // A ctrl press turns control on and sends CTRL_LEFT down to the editor; onKeyReleaseFeedback
      // sends the matching up.
      this.ctrlKeyState.onPress();
      setControlReleased(false);
      if (localInputConnection != null)
        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
    }
    else
    {
      this.ctrlKeyState.onOtherKeyPressed();
    }
    if ((this.soundOn) && (!this.silentMode) && (paramInt != 0))
    {
      // -5 plays the delete sound, 10 and 13 the return sound and 32 the space sound; other codes
      // keep the standard click.
      switch (paramInt)
      {
        case -5:
          soundEffect = AudioManager.FX_KEYPRESS_DELETE;
          break;
        case 10:
        case 13:
          soundEffect = AudioManager.FX_KEYPRESS_RETURN;
          break;
        case 32:
          soundEffect = AudioManager.FX_KEYPRESS_SPACEBAR;
          break;
        default:
          break;
      }
      float volume;
      // A positive custom volume is divided by 100 from Eclair on and scaled by 8/100 before that.
      // For example, a stored 49 becomes 50 and then 0.5. When the custom volume is off, -1 is
      // passed.
      if (this.customSoundVolume > 0)
      {
        int customVolume = this.customSoundVolume;
        volume = MultiTouchTracker.getApiLevel() >= Build.VERSION_CODES.ECLAIR ? customVolume / 100.0F : customVolume * 8.0F / 100.0F;
      }
      else
      {
        volume = -1.0F;
      }
      this.audioManager.playSoundEffect(soundEffect, volume);
    }
  }

  /**
   * A shift released while still momentary undoes the shift its press applied, and a momentary
   * ctrl turns control off. CTRL_LEFT up is sent on every swipe-mode ctrl release. Every key
   * except shift then refreshes auto-caps.
   */
  @Override
  public final void onKeyReleaseFeedback(int paramInt)
  {
    InputConnection localInputConnection = getCurrentInputConnection();
    boolean bool = this.keyboardView.isSwipeEnabled();
    if ((bool) && (paramInt == -1))
    {
      if (this.shiftKeyState.isMomentary())
        cycleShift(true);
      this.shiftKeyState.onRelease();
    }
    if ((bool) && (paramInt == -11))
    {
      if (this.ctrlKeyState.isMomentary())
        setControlReleased(true);
      if (localInputConnection != null)
        localInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT));
      this.ctrlKeyState.onRelease();
    }
    if (paramInt != -1)
      updateShiftState(getCurrentInputEditorInfo());
  }

  @Override
  public final void updateSilentMode()
  {
    // Vibrate and silent both count as silent.
    this.silentMode = this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    FeedbackManager.getInstance(getApplicationContext()).setMuted(this.silentMode);
  }

  /**
   * Rereads every cached preference; onCreate calls it, and so does every preference change.
   * setDefaultValues with false writes the defaults from the prefs layout only if they were never
   * applied. trace_color, trace_width and the vibrate duration are stored as strings and parsed,
   * so a non-numeric value throws NumberFormatException.
   */
  private void loadPreferences()
  {
    PreferenceManager.setDefaultValues(this, R.layout.prefs, false);
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    this.settings.loadSettings(localSharedPreferences);
    AnyApplication.traceInputEnabled = localSharedPreferences.getBoolean("trace_input", false);
    AnyApplication.autoLearnEnabled = localSharedPreferences.getBoolean("autolearn", true);
    AnyApplication.englishCorrectionEnabled = localSharedPreferences.getBoolean("en_correction", false);
    AnyApplication.saveTraceEnabled = localSharedPreferences.getBoolean("save_trace", false);
    AnyApplication.traceColor = Integer.parseInt(localSharedPreferences.getString("trace_color", "1"));
    AnyApplication.traceWidth = Integer.parseInt(localSharedPreferences.getString("trace_width", "1"));
    this.vibrateDuration = Integer.parseInt(localSharedPreferences.getString(getString(R.string.settings_key_vibrate_on_key_press_duration),
        getString(R.string.settings_default_vibrate_on_key_press_duration)));
    this.soundOn = localSharedPreferences.getBoolean(getString(R.string.settings_key_sound_on),
        getResources().getBoolean(R.bool.settings_default_sound_on));
    if (this.soundOn)
      this.audioManager.loadSoundEffects();
    // An enabled custom volume is stored plus one, so a stored 0 becomes 1 and
    // onKeyPressFeedback's > 0 test passes; a disabled one becomes -1.
    this.customSoundVolume = localSharedPreferences.getBoolean("use_custom_sound_volume", false)
        ? localSharedPreferences.getInt("custom_sound_volume", 0) + 1 : -1;
    this.autoCaps = localSharedPreferences.getBoolean("auto_caps", true);
    this.dndEnabled = localSharedPreferences.getBoolean("dnd", false);
    this.autoCorrection = localSharedPreferences.getBoolean("auto_correction", true);
    this.candidatesOn = localSharedPreferences.getBoolean("candidates_on", true);
    this.quickFixEnabled = localSharedPreferences.getBoolean("quick_fix", true);
    this.handwritingEnabled = localSharedPreferences.getBoolean("handwriting_input", true);
    this.emoticonLongPressPopup = localSharedPreferences.getBoolean(getString(R.string.settings_key_emoticon_long_press_opens_popup),
        getResources().getBoolean(R.bool.settings_default_emoticon_long_press_opens_popup));
    this.emoticonDefaultText = localSharedPreferences.getString(getString(R.string.settings_key_emoticon_default_text), null);
    this.prefsLoaded = true;
    FeedbackManager.getInstance(getApplicationContext()).setSoundConfig(this.soundOn, this.customSoundVolume);
    FeedbackManager.getInstance(getApplicationContext()).setVibrateDuration(this.vibrateDuration);
  }

  /**
   * An orientation change dismisses all three dialogs, lets the handler finish its input, reloads
   * layouts and separators, and clears the composition. Every configuration change dismantles the
   * T9 panel, reloads the keyboards and rebuilds both views. With the keyboard reported hidden,
   * the new view starts unshifted.
   */
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    if (paramConfiguration.orientation != this.orientation)
    {
      if ((this.mainDialog != null) && (this.mainDialog.isShowing()))
      {
        this.mainDialog.dismiss();
        this.mainDialog = null;
      }
      if ((this.quickTextDialog != null) && (this.quickTextDialog.isShowing()))
      {
        this.quickTextDialog.dismiss();
        this.quickTextDialog = null;
      }
      if ((this.secondaryDialog != null) && (this.secondaryDialog.isShowing()))
      {
        this.secondaryDialog.dismiss();
        this.secondaryDialog = null;
      }
      InputHandler localInputHandler = this.keyboardSelector.getHandlerForLanguage();
      if (localInputHandler != null)
        localInputHandler.onFinishInput();
      this.orientation = paramConfiguration.orientation;
      keyboardSwitcher.reload(true);
      this.wordSeparators = keyboardSwitcher.getCurrentKeyboard().getWordSeparators();
      if ((this.composingView != null) && (this.composingView.isShown()))
        showComposing("", "");
    }
    if (this.t9Layout != null)
    {
      // Drops the old panel's background callback and child views before onCreateInputView
      // inflates a new panel.
      this.t9Layout.getBackground().setCallback(null);
      this.t9Layout.removeAllViews();
      System.gc();
    }
    if (keyboardSwitcher != null)
      keyboardSwitcher.reload(true);
    setInputView(onCreateInputView());
    setCandidatesView(onCreateCandidatesView());
    if (paramConfiguration.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES)
      this.keyboardView.setShifted(false);
    super.onConfigurationChanged(paramConfiguration);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString)
  {
    AnyApplication.flushBackup();
    // Runs for every changed key, including the ones the service writes itself. Keyboard,
    // dictionary and quick-text keys reload the switcher, and every key reloads the cached
    // preferences.
    boolean keyboardKey = paramString.startsWith("keyboard_");
    boolean dictionaryKey = paramString.startsWith("dictionary_");
    boolean quickTextKey = paramString.equals(getString(R.string.settings_key_active_quick_text_key));
    if ((keyboardKey) || (dictionaryKey) || (quickTextKey))
      keyboardSwitcher.reload(true);
    loadPreferences();
    // Layout and appearance keys reload the keyboard and hide the window, and dictionary keys
    // never do. Only the theme key also rebuilds both views: zoom_factor_keys_in_portrait reloads
    // without new views, and the theme key reloads with them.
    if ((!dictionaryKey)
        && (!paramString.equals(getString(R.string.settings_key_use_contacts_dictionary)))
        && (!paramString.equals(getString(R.string.settings_key_use_auto_dictionary)))
        && ((paramString.equals(getString(R.string.settings_key_ext_kbd_bottom_row_key)))
        || (paramString.equals(getString(R.string.settings_key_ext_kbd_top_row_key)))
        || (paramString.equals(getString(R.string.settings_key_ext_kbd_ext_ketboard_key)))
        || (paramString.equals(getString(R.string.settings_key_ext_kbd_hidden_bottom_row_key)))
        || (paramString.equals(getString(R.string.settings_key_keyboard_theme_key)))
        || (paramString.equals("zoom_factor_keys_in_portrait")) || (paramString.equals("zoom_factor_keys_in_landscape"))
        || (paramString.equals(getString(R.string.settings_key_smiley_icon_on_smileys_key)))
        || (paramString.equals(getString(R.string.settings_key_long_press_timeout)))
        || (paramString.equals(getString(R.string.settings_key_multitap_timeout)))
        || (paramString.equals(getString(R.string.settings_key_default_split_state)))))
    {
      reloadKeyboard(paramString.equals(getString(R.string.settings_key_keyboard_theme_key)));
    }
    // The keymap language follows the current keyboard unless that is the symbols keyboard, as in
    // onKeyboardChanged.
    ComposableKeys localComposableKeys1 = keyboardSwitcher.getCurrentKeyboard();
    if (localComposableKeys1.getKeyboardNameResId() != R.string.symbols_keyboard)
      this.keymapManager.setLanguage(localComposableKeys1.getKeyboardName());
  }

  /**
   * Deletes paramInt characters, first from the dead-key buffer. A longer buffer loses its last
   * paramInt characters and as many history entries; a shorter or equal one is cleared. For
   * example, "abcd" with paramInt 2 leaves "ab". In completion mode a changed buffer is rewritten
   * as composing text; otherwise paramInt characters before the cursor are deleted in the editor.
   * 0 does nothing.
   */
  @Override
  public final void deleteBeforeCursor(int paramInt)
  {
    if (paramInt != 0)
    {
      int i = this.composingText.length();
      int changed;
      if (i > 0)
      {
        if (i > paramInt)
        {
          this.composingText.delete(i - paramInt, i);
          for (int j = paramInt; j > 0; j--)
            this.composingHistory.deleteLast();
          changed = 1;
        }
        else
        {
          this.composingText.setLength(0);
          this.composingHistory.reset();
          changed = 1;
        }
      }
      else
      {
        changed = 0;
      }
      InputConnection localInputConnection = getCurrentInputConnection();
      if (localInputConnection != null)
      {
        if ((this.isCompletionMode) && (changed != 0))
          localInputConnection.setComposingText(this.composingText, 1);
        else
          localInputConnection.deleteSurroundingText(paramInt, 0);
      }
      updateShiftState(getCurrentInputEditorInfo());
    }
  }

  @Override
  public final SharedPreferences getDefaultPrefs()
  {
    return PreferenceManager.getDefaultSharedPreferences(this);
  }

  @Override
  public void onLowMemory()
  {
    // Passes the low-memory signal to the switcher before the platform's own handling.
    keyboardSwitcher.onLowMemory();
    super.onLowMemory();
  }

  @Override
  public final void beginBatch()
  {
    // Must be paired with endBatch. When there is no connection here, endBatch does nothing. A
    // failure while ending the batch is printed and ignored.
    this.batchConnection = getCurrentInputConnection();
    if (this.batchConnection != null)
      this.batchConnection.beginBatchEdit();
  }

  @Override
  public final void endBatch()
  {
    if (this.batchConnection != null)
    {
      try
      {
        this.batchConnection.endBatchEdit();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * A key whose package context is this app's context uses the view's built-in popup. A key from
   * another context gets a popup built from that context.
   */
  private void sendQuickText(QuickTextKey quickTextKey)
  {
    if (this.keyboardView != null)
    {
      if (quickTextKey.getPackageContext() == getApplicationContext())
        this.keyboardView.showQuickTextPopup();
      else
        this.keyboardView.showQuickTextPopupFrom(quickTextKey.getPackageContext(), quickTextKey);
    }
  }

  private void showQuickTextDialog(QuickTextKey quickTextKey)
  {
    // The dialog is built on the first call and reused until hideWindow, an orientation change or
    // onCreateInputView drops quickTextDialog. Later calls show the cached list whatever key is
    // passed. Names, texts and icons are parallel arrays indexed by position, so texts, and icons
    // when present, need at least as many entries as names.
    if (this.quickTextDialog == null)
    {
      String[] arrayOfString1 = quickTextKey.getNames();
      String[] arrayOfString2 = quickTextKey.getTexts();
      int[] arrayOfInt = quickTextKey.getIcons();
      int i = arrayOfString1.length;
      List localArrayList = new ArrayList<>();
      for (int j = 0; j < i; j++)
      {
        HashMap localHashMap = new HashMap<>();
        localHashMap.put("name", arrayOfString1[j]);
        localHashMap.put("text", arrayOfString2[j]);
        if (arrayOfInt != null)
          localHashMap.put("icons", arrayOfInt[j]);
        localArrayList.add(localHashMap);
      }
      int k;
      String[] arrayOfString3;
      int[] viewIds;
      // Without icons the two-view row layout is used. With icons a third view is bound to the
      // icons column, and IconViewBinder handles the binding.
      if (arrayOfInt == null)
      {
        k = R.layout.quick_text_key_menu_item_without_icon;
        arrayOfString3 = new String[] { "name", "text" };
        viewIds = new int[] { R.id.quick_text_name, R.id.quick_text_output };
      }
      else
      {
        k = R.layout.quick_text_key_menu_item_with_icon;
        arrayOfString3 = new String[] { "name", "text", "icons" };
        viewIds = new int[] { R.id.quick_text_name, R.id.quick_text_output, R.id.quick_text_icon };
      }
      SimpleAdapter localSimpleAdapter = new SimpleAdapter(this, localArrayList, k, arrayOfString3, viewIds);
      localSimpleAdapter.setViewBinder(new IconViewBinder(this, quickTextKey));
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
      localBuilder.setTitle(getString(R.string.menu_insert_smiley));
      localBuilder.setCancelable(true);
      localBuilder.setAdapter(localSimpleAdapter, new QuickTextPickListener(this, localSimpleAdapter));
      this.quickTextDialog = localBuilder.create();
      Window localWindow = this.quickTextDialog.getWindow();
      WindowManager.LayoutParams localLayoutParams2 = localWindow.getAttributes();
      localLayoutParams2.token = keyboardSwitcher.getInputView().getWindowToken();
      localLayoutParams2.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
      localWindow.setAttributes(localLayoutParams2);
      localWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
    this.quickTextDialog.show();
  }

  @Override
  public final void onCancel()
  {
  }

  /**
   * Hides the window first. With recreateViews set, the input and candidates views are also
   * rebuilt, as onSharedPreferenceChanged requests for a theme change.
   */
  public final void reloadKeyboard(boolean recreateViews)
  {
    hideSelfIfAllowed();
    if (keyboardSwitcher != null)
      keyboardSwitcher.reload(true);
    if (recreateViews)
    {
      setInputView(onCreateInputView());
      setCandidatesView(onCreateCandidatesView());
    }
  }

  /**
   * Shows the decoded and undecoded text in the floating popup once both the popup and the view
   * exist. The popup's size is set to floating_height and the strip's current width whenever
   * either dimension is 0, so a strip not yet laid out is measured again on the next call.
   * Positioning is posted to popupPositioner.
   */
  public final void showComposing(String composing, String precompose)
  {
    if ((this.candidatePopup != null) && (this.composingView != null))
    {
      if ((this.candidatePopup.getHeight() == 0) || (this.candidatePopup.getWidth() == 0))
      {
        int h = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.floating_height);
        this.candidatePopup.setHeight(h);
        this.candidatePopup.setWidth(this.candidatesContainer.getWidth());
      }
      this.composingView.setComposition(composing, precompose);
      PopupPositioner localPopupPositioner = this.popupPositioner;
      localPopupPositioner.post(localPopupPositioner);
    }
  }

  public final KeyboardSettings getSettings()
  {
    return this.settings;
  }

  public final CandidateView getCandidateView()
  {
    return this.candidateView;
  }

  public final AnyKeyboardView getKeyboardView()
  {
    return this.keyboardView;
  }

  public final boolean isCandidatesOn()
  {
    return this.candidatesOn;
  }

  public final boolean isQuickFixOn()
  {
    return this.quickFixEnabled;
  }

  public final boolean isSuggestionMode()
  {
    return this.predictiveEnabled;
  }

  public final boolean isCapsLock()
  {
    return this.capsLock;
  }

  /**
   * True only when the strip exists and has suggestions.
   */
  public final boolean isCandidateSelected()
  {
    return this.candidateView != null ? this.candidateView.hasSuggestions() : false;
  }

  public final CharSequence getCandidateText()
  {
    return this.candidateView != null ? this.candidateView.getSelectedSuggestion() : null;
  }

  /**
   * A positive index selects a spelling in the predictor when its spelling is fixed, then
   * refreshes the T9 view, the suggestions and the composing popup. Index 0 commits paramString
   * directly, and any other case does nothing.
   */
  public final void commitCandidate(int paramInt, String paramString)
  {
    if ((paramInt > 0) && (this.predictor != null) && (this.predictor.isSpellingFixed()))
    {
      this.predictor.onSpellingSelected(paramInt);
      if (this.t9Controller != null)
        this.t9Controller.refresh();
      List localList1 = this.predictor.getChoices(this.predictor.getTotalNum());
      this.candidateView.setSuggestions(localList1, false, false, false);
      showComposing(this.predictor.getDecodedText(), this.predictor.getUndecodedText());
    }
    else if (paramInt == 0)
    {
      getCurrentInputConnection().commitText(paramString, 1);
    }
  }

  private static void switchToAlternate(EditorInfo paramEditorInfo)
  {
    keyboardSwitcher.switchToAlternate(paramEditorInfo);
  }

  public final boolean isHandwritingKeyboard()
  {
    return this.isHandwritingKeyboard;
  }

  @Override
  public void onInitializeInterface()
  {
    super.onInitializeInterface();
  }

  public final boolean isAutoCorrection()
  {
    return this.autoCorrection;
  }

  /**
   * Each time the window shows, the language handler gets an all-zero selection update through
   * onUpdateSelection.
   */
  @Override
  public void onWindowShown()
  {
    super.onWindowShown();
    onUpdateSelection(0, 0, 0, 0, 0, 0);
  }

  static boolean isDictionaryLoaded(AnySoftKeyboard keyboard)
  {
    // checks whether the database file exists in the app's data folder
    StringBuilder builder = new StringBuilder();
    // The data folder is the files directory with its last path segment removed. For a files
    // directory of /data/data/p/files, the path checked is /data/data/p/databases/ followed by
    // AnyApplication.dbName.
    String path = keyboard.getApplicationContext().getFilesDir().getPath();
    builder.append(path.substring(0, path.lastIndexOf("/"))).append("/databases/").append(AnyApplication.dbName);
    String databasePath = builder.toString();
    return new File(databasePath).exists();
  }
}
