/*
 * Draws a keyboard of Key objects, shows a floating preview for the pressed key, opens cached
 * popup keyboards and routes touch events to one PointerTracker per pointer id. The constructor
 * reads theme attributes from the current style, then from a fallback style for every index not
 * yet applied, and builds the preview and popup windows from the result. setKeyboard stores the
 * keys, gives them to the positioner and the trackers, rebuilds the enter keys and, for the
 * English keyboard with AnyApplication.traceInputEnabled, loads a dictionary into a native swiper.
 * onTouchEvent sends events to an open popup, the gesture detector or the trackers; with word
 * swiping it also collects swipe points, feeds letters to the native swiper and turns its word
 * lists into tracker.swipeWord and swipeSuggestions. invalidateAll and invalidateKey mark
 * dirtyRect and needsRedraw, and onDraw repaints the keys from those marks.
 */
package com.welrolix.keyboards.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SyneTec.android.ZenneRa.AnyApplication;
import com.SyneTec.android.ZenneRa.R;
import com.SyneTec.android.ZenneRa.StyleableAttrs;
import com.drarevan.ime.ThaiCharMapper;
import com.welrolix.KeyboardListener;
import com.welrolix.themes.StyleContext;
import com.welrolix.themes.StyleProvider;
import com.welrolix.utils.MemoryManager;
import com.welrolix.utils.MultiTouchTracker;
import com.welrolix.keyboards.ComposableKeys;
import com.welrolix.keyboards.KeyboardGeometry;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.LabelledKey;
import com.welrolix.keyboards.MiniKeyboard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * View that draws a keyboard and shows key previews and popup keyboards. With the English keyboard
 * in AnyApplication.traceInputEnabled, it also feeds swiped keys to a native word swiper.
 */
public class AnyKeyboardBaseView extends View implements
		SharedPreferences.OnSharedPreferenceChangeListener, KeyboardViewCallbacks {

	/**
	 * Set in setKeyboardWithOffset by comparing the keyboard name with the eng_keyboard string.
	 * Together with AnyApplication.traceInputEnabled it turns on word swiping in onTouchEvent,
	 * draws hints fully transparent in onDraw and blocks every popup in openMiniKeyboard except
	 * for code -120.
	 */
	protected boolean englishKeyboard = false;

	static {
		// Runs once, when the class loads. If the library is missing, the native methods at the
		// end throw UnsatisfiedLinkError when called; setKeyboardWithOffset catches that error
		// around loadSwiperDictionary and logs it.
		try {
			System.loadLibrary("drarevanSwiper");
		} catch (UnsatisfiedLinkError e) {
			// the word swiper stays unavailable
		}
	}

	static final int[] stateLongPressable = new int[] { android.R.attr.state_long_pressable };

	private SharedPreferences mPrefs;
	boolean dictionaryEnabled;

	/**
	 * Drawable states pushed onto shared drawables. getKeyIcon uses checked for caps or control
	 * lock and pressed for shift or control on, and puts the action states on the enter icon to
	 * match imeAction; showPreview puts stateLongPressable on the preview background.
	 */
	private static final int[] stateDefault = new int[] {};
	private static final int[] statePressed = new int[] { android.R.attr.state_pressed };
	private static final int[] stateChecked = new int[] { android.R.attr.state_checked };
	private static final int[] stateEmpty = new int[] {};
	private static final int[] stateActionDone = new int[] { R.attr.action_done };
	private static final int[] stateActionSearch = new int[] { R.attr.action_search };
	private static final int[] stateActionGo = new int[] { R.attr.action_go };

	/**
	 * Labels of the keys touched during the current swipe. A label is added only when it is not
	 * the same object as the last one, and the list is cleared on release and when a popup opens.
	 */
	List swipedLetters = new ArrayList();
	/**
	 * Direct buffer holding the dictionary bytes given to openSwiperNative. The field keeps a
	 * reference to it while swiperHandle is in use.
	 */
	private ByteBuffer swiperDictBuffer = null;
	/**
	 * Set after a release that completed a word from two or more keys. At the next such release,
	 * onTouchEvent first sends an up event at the space key (or key index 31) and then clears the
	 * flag.
	 */
	public boolean swipePending = false;

	/**
	 * Paint for the swipe trail in onDraw. Its color and width are set again on every draw from
	 * AnyApplication.traceColor and traceWidth.
	 */
	private Paint strokePaint;

	/**
	 * Key of the last swipe sample whose label changed. It is null between swipes, and that null
	 * makes the next accepted move start a new word in the native swiper.
	 */
	private Key lastSwipeKey = null;

	/**
	 * Position of the latest accepted swipe sample. Subtracting it from the position at the next
	 * key change gives deltaX and deltaY.
	 */
	private int lastSwipeX = 0;
	private int lastSwipeY = 0;
	/**
	 * Direction of the previous key-to-key step. While it is zero no step has been recorded yet,
	 * so the first key change only stores a direction and sends no letter.
	 */
	private int swipeDirX = 0;
	private int swipeDirY = 0;
	private int deltaX = 0;
	private int deltaY = 0;
	/**
	 * Index in swipeXs and swipeYs where the current straight segment began. When a turn is found,
	 * nearby keys are searched at the sample halfway between this index and the current one.
	 */
	private int swipeStartIndex = 0;

	/**
	 * True from the first accepted swipe sample until the release.
	 */
	public boolean swipeInProgress = false;

	/**
	 * First key of the current swipe. Word lists are reordered so that words starting with its
	 * label's first letter, ignoring case, come first.
	 */
	private Key swipeStartKey = null;
	/**
	 * Handle returned by openSwiperNative. A value of 0 means no swiper is open, and releaseSwiper
	 * sets it back to 0 after closing.
	 */
	private int swiperHandle = 0;

	// If false, we don't delete the previous trail, just accumulate.
	private boolean clearSwipeTrail = true;

	private float keyHeightRatio;

	/**
	 * Icons from the icon theme, filled in by applyDrawableAttribute. getKeyIcon uses them for
	 * keys that have no icon of their own.
	 */
	private Drawable drawableShift;
	private Drawable drawableKeyControl;
	private Drawable drawableKeyAlt;
	private Drawable drawableKeyEnter;
	private Drawable drawableKeyDelete;
	private Drawable drawableKeySpace;
	private Drawable drawableKeyTab;
	private Drawable drawableKeyCancel;
	private Drawable drawableKeyLanguage;
	private Drawable drawableKeyOptions;
	private Drawable drawableKeyClose;
	private Drawable drawableKeyHome;
	private Drawable drawableKeyEnd;
	private Drawable drawableKeyLeft;
	private Drawable drawableKeyRight;
	private Drawable drawableKeyUp;
	private Drawable drawableKeyDown;
	private Drawable drawableKeyClear;

	private int pressedAlpha = 0xBF;
	private int fullAlpha = 0xFF;
	private int maxAlpha = 0xFFFF;
	private int swipeMinDistance = 5;
	private int swipeMaxDistance = 10;

	/**
	 * Per-state label color for themes other than the default one. applyStyleAttribute turns a
	 * plain color into a one-entry list when the attribute gives no list.
	 */
	private ColorStateList keyTextColor;
	/**
	 * Pixel size for single-character labels, already multiplied by the landscape or portrait text
	 * scale from the settings.
	 */
	private float keyTextSize;
	/**
	 * Stored at the first onDraw that needs them and not recomputed after that. They come from the
	 * paint settings used at that first draw.
	 */
	private Paint.FontMetrics keyTextMetrics;
	private Typeface keyTypeface = Typeface.DEFAULT;
	private int keyTextStyle = 0;

	private float keyLabelTextSize;
	private Paint.FontMetrics labelTextMetrics;

	/**
	 * Hint color per state, and the hint size scaled like the key text. onDraw draws hints only
	 * when the size is above 1.
	 */
	private ColorStateList keyHintColor;
	private float keyHintTextSize;
	private Paint.FontMetrics hintTextMetrics;

	private int keyShadowColor;
	private int keyShadowDx;
	private int keyShadowDy;
	private int keyShadowRadius;

	/**
	 * Given to each MiniKeyboard that createMiniKeyboard builds.
	 */
	private KeyboardListener keyboardListener;

	Context context;

	/**
	 * Preview placement values. previewVerticalGap is the space kept above the key, and previewY
	 * is the top of the last preview, which openMiniKeyboard can reuse. miniKeyboardX and
	 * miniKeyboardY are a popup view's own position, added into its previewLocation. screenY is
	 * the view's top on screen, used to tell when a preview would go above the screen.
	 */
	int previewTextSizeLong;
	int previewVerticalGap;
	int previewY;
	int miniKeyboardX;
	int miniKeyboardY;
	int screenY;
	/**
	 * Both stay -1 until the first showPreview adds up the container and background padding, and
	 * are stored from then on.
	 */
	int previewPaddingX = -1;
	int previewPaddingY = -1;
	/**
	 * Stays -1 unless a theme sets it. A value not above zero makes the constructor skip building
	 * the preview views, which leaves previews off.
	 */
	int previewTextSize;
	PopupWindow previewPopup;
	ViewGroup previewContainer;
	TextView previewText;
	ImageView previewIcon;
	Drawable previewBackground;
	private int previewTextColor;

	/**
	 * Index of the pressed key, or -1 when none is pressed. onPointerKeyChanged compares it to
	 * spot a change of key, and openMiniKeyboard reads it.
	 */
	private int pressedKeyIndex = -1;
	/**
	 * Action id stored by setImeOptions, 0 when the field has no enter action. getKeyCodeLabel and
	 * getKeyIcon read it for code 10 keys.
	 */
	int imeAction = 0;
	boolean previewEnabled = true;

	private final boolean debugDraw = false;

	/**
	 * Milliseconds before MSG_SHOW_PREVIEW and MSG_HIDE_PREVIEW are delivered. The constructor
	 * sets them to 0 and 10.
	 */
	private final int showDelay;
	private final int hideDelay;

	/**
	 * View the preview popup is anchored to. It is this view itself, or for a popup view the view
	 * that opened it.
	 */
	View parentView;

	public ComposableKeys keyboard;
	/**
	 * Popup view that is now open. While it is non-null, onTouchEvent forwards the tracked pointer
	 * to it and returns; hideMiniKeyboard clears it.
	 */
	protected AnyKeyboardBaseView miniKeyboardView;
	/**
	 * Handler that every PointerTracker gets; onTouchEvent wraps each event in its beginBatch and
	 * endBatch.
	 */
	GestureHandler gestureHandler;

	// Positioning / Dims
	int keyWidthPx;
	int keyHeightPx;
	int rowHeightPx;
	int keyGapX;
	int keyGapY;
	int rowGapY;

	/**
	 * Set to null by onSizeChanged. While it is null, every onDraw repaints the keys; when it is
	 * set, it is drawn over the canvas after that.
	 */
	private Bitmap bufferBitmap;
	/**
	 * Canvas of the current onDraw call, used to draw the swipe trail lines.
	 */
	private Canvas drawCanvas;
	/**
	 * invalidateAll sets needsRedraw, and a full key pass clears it. setKeyboardWithOffset sets
	 * layoutDirty, which makes the next onDraw call invalidateAll once.
	 */
	private boolean needsRedraw;
	private boolean layoutDirty;
	/**
	 * Shared paint for labels and hints. onDraw changes its color, size, typeface, underline,
	 * alignment and alpha for each key, so each key sets what it needs before it draws.
	 */
	private final Paint keyPaint;
	/**
	 * Default key background from theme index 5. The constructor calls getPadding on it, so one of
	 * the two theme passes has to supply it.
	 */
	private Drawable keyBackground;
	/**
	 * Padding of keyBackground. onDraw uses it to center labels and icons inside each key.
	 */
	private final Rect keyPadding;

	final boolean swipeDisambiguation;
	/**
	 * Array returned by keyboardPositioner.setKeyboard and given to every tracker. Key indexes in
	 * previews and popups refer to the trackers' keys.
	 */
	private Key[] keys;
	private PopupWindow miniKeyboardPopup;
	/**
	 * Last key given to invalidateKey. When the clip fits inside it, onDraw draws only this key;
	 * the field is reset to null after each key pass.
	 */
	private Key highlightedKey;
	private final float slideAllowance;
	private GestureDetector gestureDetector;
	/**
	 * Shift from this view's coordinates to the open popup's. createTouchEvent subtracts it so
	 * that forwarded events land in popup coordinates; hideMiniKeyboard sets it back to zero.
	 */
	private int popupOffsetX;
	private int popupOffsetY;
	/**
	 * Down time used for forwarded events. It is set when openMiniKeyboard sends a made-up down
	 * event.
	 */
	private long touchDownTime;
	/**
	 * Window position of this view plus miniKeyboardX and miniKeyboardY. It is worked out on the
	 * first preview and reused after that.
	 */
	int[] previewLocation;
	/**
	 * Window position of this view, worked out on the first popup open and reused after that.
	 */
	private int[] windowLocation;
	/**
	 * Pointer id whose events are forwarded to the open popup; openPopupForKey sets it.
	 */
	int trackedPointerId;
	final int longPressTimeout;
	/**
	 * Set to true in the constructor; isSwipeEnabled returns it, and onTouchEvent reads it.
	 */
	private final boolean swipeEnabled;

	/**
	 * Popup views keyed by the Key that opened them; the map holds its keys weakly. It is cleared
	 * when the keyboard or shift state changes, and by dismissMiniKeyboard when no popup was
	 * showing.
	 */
	public final WeakHashMap miniKeyboardCache = new WeakHashMap();

	/**
	 * Trackers indexed by pointer id. getPointerTracker adds them as needed, and
	 * onSharedPreferenceChanged can empty the list.
	 */
	private final ArrayList<PointerTracker> pointerTrackers = new ArrayList<PointerTracker>();
	/**
	 * Order of the pointers that are down. dispatchTouchAction uses it to release older pointers
	 * or all other pointers.
	 */
	final TouchDispatcher touchDispatcher = new TouchDispatcher();

	/**
	 * Pointer count of the previous event, compared with the current count in onTouchEvent.
	 */
	private int previousPointerCount = 1;
	protected KeyboardPositioner keyboardPositioner = new DefaultKeyboardPositioner();
	/**
	 * Gets every event that gets past the early returns at the start of onTouchEvent. It feeds the
	 * SwipeGestureListener built in the constructor.
	 */
	private final SwipeTracker swipeTracker = new SwipeTracker();
	/**
	 * Union of the areas to repaint. onDraw tests each key against it and empties it after a full
	 * pass.
	 */
	private final Rect dirtyRect = new Rect();
	private final Rect clipRect = new Rect(0, 0, 0, 0);
	final UiHandler uiHandler = new UiHandler(this);

	protected boolean subKeyboardMode = false;

	/**
	 * Gaps and key and row sizes from the theme, plus the keyboard width. Popup keyboards are
	 * built with the metrics of their own view.
	 */
	private final KeyboardMetrics keyboardMetrics = new KeyboardMetrics();
	/**
	 * Added to the positioner's top offset in setKeyboardWithOffset. Vertical popups get the
	 * opening view's value instead.
	 */
	private float verticalOffset;
	/**
	 * Given to each tracker's setKeyboard together with the keys.
	 */
	private float swipeThreshold;

	// Word swiping related data members.
	private List swipeXs = new ArrayList();
	/**
	 * swipeXs, swipeYs and swipeKeys are parallel lists with one entry per accepted move sample.
	 * onDraw joins neighbouring points with lines once there are at least two.
	 */
	private List swipeYs = new ArrayList();
	private List swipeKeys = new ArrayList();

	// Keys that we will pass to the native search engine.
	private List completedSwipeKeys = new ArrayList();
	/**
	 * Masked action of the latest event. onPointerKeyChanged uses it to dismiss the preview on
	 * moves instead of showing it.
	 */
	private int lastActionMasked = 0;

	/**
	 * Order matters here: the theme passes fill keyTextSize, keyBackground and the preview fields,
	 * and the preview setup, keyPaint and keyPadding read them afterwards.
	 */
	public AnyKeyboardBaseView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		// Read once here; onSharedPreferenceChanged updates it from then on.
		dictionaryEnabled = mPrefs.getBoolean("DictionaryOnOff", true);

		final LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		previewTextSize = -1;
		previewTextSizeLong = -1;
		previewBackground = null;
		previewTextColor = 0xFFF;

		// Left, top, right and bottom. applyStyleAttribute writes indexes 1 to 4 into it, and both
		// passes share the array.
		int[] padding = { 0, 0, 0, 0 };

		StyleContext sc = StyleProvider.getCurrentStyle(context
				.getApplicationContext());

		// The style's theme resource supplies values for attributes not set in attrs. Subclasses
		// can choose another resource by overriding getThemeStyleId.
		int styleId = getThemeStyleId(sc);

		Set stylesLoaded = new HashSet();
		TypedArray a = sc.getPackageContext().obtainStyledAttributes(
				attrs, StyleableAttrs.keyboardThemeAttrs, 0, styleId);
		int len = a.getIndexCount();
		for (int i = 0; i < len; i++) {
			int index = a.getIndex(i);
			// applyStyleAttribute returns true when the value was applied. This
			// set holds the indexes already taken from the current theme.
			if (applyStyleAttribute(a, padding, index))
				stylesLoaded.add(new Integer(index));
		}
		a.recycle();

		Set textStylesLoaded = new HashSet();
		a = sc.getPackageContext().obtainStyledAttributes(
				attrs, StyleableAttrs.keyHintAttrs, 0, styleId);
		len = a.getIndexCount();
		for (int i = 0; i < len; i++) {
			int index = a.getIndex(i);
			if (applyTextAttribute(a, index))
				textStylesLoaded.add(new Integer(index));
		}
		a.recycle();

		// An icon theme id of 0 skips the current style's icons, so every icon index is then
		// filled from the fallback style.
		styleId = sc.getIconsThemeResId();
		Set drawablesLoaded = new HashSet();
		if (styleId != 0) {
			a = sc.getPackageContext().obtainStyledAttributes(
					attrs, StyleableAttrs.keyIconAttrs, 0, styleId);
			len = a.getIndexCount();

			for (int i = 0; i < len; i++) {
				int index = a.getIndex(i);
				if (applyDrawableAttribute(a, index))
					drawablesLoaded.add(new Integer(index));
			}
			a.recycle();
		}

		// This is now the FALL BACK STYLE:
		sc = StyleProvider.getFallbackStyle(context.getApplicationContext());

		// Fallback pass over the same three attribute sets. It skips each index recorded in the
		// sets above and reads its icon theme even when that id is 0.
		styleId = getThemeStyleId(sc);

		a = sc.getPackageContext().obtainStyledAttributes(attrs,
				StyleableAttrs.keyboardThemeAttrs, 0, styleId);
		len = a.getIndexCount();
		for (int i = 0; i < len; i++) {
			int index = a.getIndex(i);
			if (stylesLoaded.contains(new Integer(index))) {
				// already set, next!
				continue;
			}
			applyStyleAttribute(a, padding, index);
		}
		a.recycle();

		a = sc.getPackageContext().obtainStyledAttributes(attrs,
				StyleableAttrs.keyHintAttrs, 0, styleId);
		len = a.getIndexCount();
		for (int i = 0; i < len; i++) {
			int index = a.getIndex(i);
			if (textStylesLoaded.contains(new Integer(index))) {
				// already set, next!
				continue;
			}
			applyTextAttribute(a, index);
		}
		a.recycle();

		styleId = sc.getIconsThemeResId();
		a = sc.getPackageContext().obtainStyledAttributes(attrs,
				StyleableAttrs.keyIconAttrs, 0, styleId);
		len = a.getIndexCount();
		for (int i = 0; i < len; i++) {
			int index = a.getIndex(i);
			if (drawablesLoaded.contains(new Integer(index))) {
				// already set, next!
				continue;
			}
			applyDrawableAttribute(a, index);
		}
		a.recycle();

		// super is used so the theme padding takes effect. The same left and right values are
		// subtracted from the display width for the keyboard width below.
		super.setPadding(padding[0] /* left */, padding[1] /* top */,
				padding[2] /* right */, padding[3] /* bottom */);

		Resources res = getResources();
		// For example, a 1080 px display with 8 px padding on each side gives a keyboard width of
		// 1080 - 8 - 8 = 1064.
		keyboardMetrics
				.setKeyboardWidth(res.getDisplayMetrics().widthPixels - padding[0]
						- padding[2]);

		previewPopup = new PopupWindow(context);
		// Previews are built only when a theme gave a positive preview text size, and a missing
		// long size takes the normal size. Otherwise previewText stays null, and setPreviewEnabled
		// checks for that, so previews stay off.
		if (previewTextSize > 0) {
			if (previewTextSizeLong <= 0) {
				previewTextSizeLong = previewTextSize;
			}
			previewContainer = (ViewGroup) mInflater.inflate(
					R.layout.key_preview, null);
			previewText = (TextView) previewContainer
					.findViewById(R.id.key_preview_text);
			previewText.setTextColor(previewTextColor);
			previewText.setTypeface(keyTypeface);
			previewIcon = (ImageView) previewContainer
					.findViewById(R.id.key_preview_icon);
			previewPopup.setBackgroundDrawable(previewBackground);
			previewPopup.setContentView(previewContainer);

			previewEnabled = true;
		} else {
			previewContainer = null;
			previewText = null;
			previewEnabled = false;
		}
		// The preview does not take touches, so events keep reaching this view.
		previewPopup.setTouchable(false);
		previewPopup
				.setAnimationStyle(R.style.KeyPreviewAnimation);

		showDelay = 0;
		hideDelay = 10;

		parentView = this;

		// One popup window is reused for every popup keyboard; openMiniKeyboard sets its content
		// and size each time it opens.
		miniKeyboardPopup = new PopupWindow(this.context);
		miniKeyboardPopup.setBackgroundDrawable(null);
		miniKeyboardPopup.setAnimationStyle(R.style.MiniKeyboardAnimation);

		keyPaint = new Paint();
		keyPaint.setAntiAlias(true);
		keyPaint.setTextSize(keyTextSize);
		keyPaint.setTextAlign(Paint.Align.CENTER);
		keyPaint.setAlpha(0xFF);
		keyPadding = new Rect(0, 0, 0, 0);
		keyBackground.getPadding(keyPadding);

		// keyboard is still null here, so rowHeightPx starts from keyHeightPx.
		updateKeyMetrics(res);

		// Swipe related
		swipeDisambiguation = res.getBoolean(R.bool.config_swipeDisambiguation);
		slideAllowance = res.getDimension(R.dimen.mini_keyboard_slide_allowance);
		SwipeGestureListener swipeListener = new SwipeGestureListener(this,
				swipeTracker);
		// The detector receives the SwipeGestureListener and swipeTracker; long presses are not
		// reported through it.
		gestureDetector = AnyApplication.getDeviceSpecific().createGestureDetector(getContext(),
				swipeListener);
		gestureDetector.setIsLongpressEnabled(false);

		swipeEnabled = true;
		// Currently not used:
		longPressTimeout = 50;

		initStrokePaint();
		// Registered here and unregistered in onDetachedFromWindow.
		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Creates the trail paint once and sets its style again on each call. The color and width set
	 * here are replaced on every draw in onDraw.
	 */
	private void initStrokePaint() {
		if (strokePaint == null) {
			strokePaint = new Paint(Paint.DITHER_FLAG);
		}

		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(5);

		strokePaint.setPathEffect(new CornerPathEffect(0));
		// Line color:
		strokePaint.setColor(0xFF00DB00);
	}

	/**
	 * Passes a fixed default style to the three-argument constructor. The extra initStrokePaint
	 * call reuses the paint that is already there.
	 */
	public AnyKeyboardBaseView(final Context context, final AttributeSet attrs) {
		this(context,
				attrs,
				R.style.PlainLightAnySoftKeyboard);
		initStrokePaint();
	}

	/**
	 * Only popups created after this call get the new listener.
	 */
	public final void setKeyboardListener(
			final KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	/**
	 * Applies one keyboardThemeAttrs index. Returns false only when reading threw, which lets the
	 * fallback pass retry it. Unlisted indexes count as applied.
	 */
	private boolean applyStyleAttribute(TypedArray a, int[] padding, int index) {
		try {
			switch (index) {
			case 0:
				// The view background. loadDrawableSafely returns null after repeated
				// out-of-memory errors.
				super.setBackgroundDrawable(loadDrawableSafely(a, index));
				break;

			// PADDING:

			case 1:
				padding[0] = a.getDimensionPixelSize(index, 0);
				break;
			case 2:
				padding[1] = a.getDimensionPixelSize(index, 0);
				break;
			case 3:
				padding[2] = a.getDimensionPixelSize(index, 0);
				break;
			case 4:
				padding[3] = a.getDimensionPixelSize(index, 0);
				break;

			case 5:
				keyBackground = loadDrawableSafely(a, index);
				break;

			case 6:
				// The default is 18 px, multiplied by the text scale for the current orientation;
				// with a scale of 1.2 that gives 18 * 1.2 = 21.6.
				keyTextSize = a.getDimensionPixelSize(index, 18);
				if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
					keyTextSize *= AnyApplication.getSettings().getLandscapeTextScale();
				} else {
					keyTextSize *= AnyApplication.getSettings().getPortraitTextScale();
				}
				break;
			case 7:
				keyLabelTextSize = a.getDimensionPixelSize(index, 14);
				if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
					keyLabelTextSize *= AnyApplication.getSettings().getLandscapeTextScale();
				} else {
					keyLabelTextSize *= AnyApplication.getSettings().getPortraitTextScale();
				}

				break;
			case 8:
				// When no list is returned, one is built from getColor, with black as the default.
				keyTextColor = a.getColorStateList(index);
				if (keyTextColor == null) {
					keyTextColor = new ColorStateList(
							new int[][] { new int[] { 0 } },
							new int[] { a.getColor(index, 0xFF000000) });
				}
				break;

			case 9:
				keyboardMetrics.setHorizontalGap(a.getDimensionPixelOffset(
						index, 0));
				break;
			case 10:
				keyboardMetrics.setVerticalGap(a.getDimensionPixelOffset(
						index, 0));
				break;
			case 11:
				keyboardMetrics.setKeyHeight(a.getDimensionPixelOffset(
						index, 0));
				break;
			case 12:
				keyboardMetrics.setRowVerticalGap(a.getDimensionPixelOffset(
						index, 0));
				break;
			case 13:
				keyboardMetrics.setRowHeight(a.getDimensionPixelOffset(
						index, 0));
				break;

			case 14:
				previewVerticalGap = a.getDimensionPixelOffset(index, 0);
				break;

			case 15:
				previewBackground = loadDrawableSafely(a, index);
				break;

			case 16:
				previewTextSize = a.getDimensionPixelSize(index, 0);
				break;

			case 17:
				previewTextColor = a.getColor(index, 0xFFF);
				break;

			case 18:
				previewTextSizeLong = a.getDimensionPixelSize(index, 0);
				break;

			case 19:
				swipeThreshold = a.getDimensionPixelOffset(index, 0);
				break;
			case 20:
				verticalOffset = a.getDimensionPixelOffset(index, 0);
				break;

			case 21:
				keyShadowColor = a.getColor(index, 0);
				break;

			case 22:
				keyShadowDx = a.getDimensionPixelOffset(index, 0);
				break;

			case 23:
				keyShadowDy = a.getDimensionPixelOffset(index, 0);
				break;

			case 24:
				keyShadowRadius = a.getDimensionPixelOffset(index, 0);
				break;

			case 25: {
				keyHeightRatio = a.getFloat(index, 0.5f);
				break;
			}

			/* TYPEFACE */
			case 26: {
				// Theme values 0, 1 and 2 give the default, bold and italic typefaces. Any other
				// value goes to Typeface.defaultFromStyle as a style number.
				int typeface = a.getInt(index, 0);
				switch (typeface) {
				case 0:
					keyTypeface = Typeface.DEFAULT;
					break;
				case 1:
					keyTypeface = Typeface.DEFAULT_BOLD;
					break;
				case 2:
					keyTypeface = Typeface.defaultFromStyle(Typeface.ITALIC);
					break;
				default:
					keyTypeface = Typeface.defaultFromStyle(typeface);
					break;
				}
				break;
			}

			case 27: {
				keyTextStyle = a.getInt(index, 0);
				break;
			}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// never crash, just log it.
			return false; // this will say that the attribute was NOT loaded.
		}

		return true;
	}

	/**
	 * Same contract as applyStyleAttribute, for keyHintAttrs. Index 0 is the hint size, scaled
	 * like the key text, and index 1 is the hint color; any other index counts as applied.
	 */
	private boolean applyTextAttribute(TypedArray a, int index) {
		try {
			switch (index) {
			case 0:
				keyHintTextSize = a.getDimensionPixelSize(index, 0);

				if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
					keyHintTextSize *= AnyApplication.getSettings().getLandscapeTextScale();

				} else {
					keyHintTextSize *= AnyApplication.getSettings().getPortraitTextScale();
				}
				break;
			case 1:
				keyHintColor = a.getColorStateList(index);
				if (keyHintColor == null) {
					keyHintColor = new ColorStateList(
							new int[][] { new int[] { 0 } },
							new int[] { a.getColor(index, 0xFF000000) });
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// never crash, just log it.
			return false; // this will say that the attribute was NOT loaded.
		}

		return true;
	}

	/**
	 * Same contract, for keyIconAttrs. Each listed index stores one drawable field; indexes 13, 16
	 * to 20 and those above 22 store nothing but still count as applied.
	 */
	private boolean applyDrawableAttribute(TypedArray a, int index) {
		try {
			switch (index) {

			case 0:
				drawableShift = a.getDrawable(index);
				break;

			case 1:
				drawableKeyControl = a.getDrawable(index);
				break;

			case 2:
				drawableKeyDelete = a.getDrawable(index);
				break;

			case 3:
				drawableKeySpace = a.getDrawable(index);
				break;

			case 4:
				drawableKeyTab = a.getDrawable(index);
				break;

			case 5:
				drawableKeyCancel = a.getDrawable(index);
				break;

			case 6:
				drawableKeyLanguage = a.getDrawable(index);
				break;

			case 7:
				drawableKeyAlt = a.getDrawable(index);
				break;

			case 8:
				drawableKeyEnter = a.getDrawable(index);
				break;

			case 9:
				drawableKeyRight = a.getDrawable(index);
				break;

			case 10:
				drawableKeyLeft = a.getDrawable(index);
				break;

			case 11:
				drawableKeyUp = a.getDrawable(index);
				break;

			case 12:
				drawableKeyDown = a.getDrawable(index);
				break;

			case 14:
				drawableKeyClose = a.getDrawable(index);
				break;

			case 15:
				drawableKeyOptions = a.getDrawable(index);
				break;

			case 21:
				drawableKeyEnd = a.getDrawable(index);
				break;

			case 22:
				drawableKeyHome = a.getDrawable(index);
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
			return false; // this will say that the attribute was NOT loaded.
		}

		return true;
	}

	/**
	 * Subclasses can override this to read a different theme resource from the same style context;
	 * both passes use it.
	 */
	protected int getThemeStyleId(final StyleContext sc) {
		return sc.getThemeResId();
	}

	/**
	 * Converts the key width and height from the settings from dp to pixels with the display
	 * density, then derives the gaps. For density 2 and key height 50, keyHeightPx is 100, keyGapX
	 * is 50 and keyGapY is 12. Without a keyboard, rowHeightPx starts at 100, is halved to 50 and
	 * gives rowGapY 6.
	 */
	private void updateKeyMetrics(Resources res) {
		final float density = res.getDisplayMetrics().density;

		keyWidthPx = (int) (AnyApplication.getSettings().getKeyWidth() * density);
		keyHeightPx = (int) (density * AnyApplication.getSettings().getKeyHeight());

		// the row height follows the keyboard height relative to the view width
		final ComposableKeys currentKeyboard = keyboard;
		if (currentKeyboard != null) {
			// For example, a 400 px keyboard in a view 1000 px wide with keyHeightPx 100 gives 400
			// / 1000 * 100 = 40, which is halved to 20 below.
			rowHeightPx = (int) ((float) currentKeyboard.getHeight()
					/ getWidth() * (float) keyHeightPx);
		} else {
			rowHeightPx = 0;
		}

		if (rowHeightPx == 0) {
			rowHeightPx = keyHeightPx;
		}

		keyGapX = keyHeightPx / 2;
		rowHeightPx /= 2;
		keyGapY = keyHeightPx / 8;
		rowGapY = rowHeightPx / 8;

	}

	/**
	 * Stores the handler for trackers that getPointerTracker creates later and gives it to the
	 * existing ones now.
	 */
	public final void setGestureHandler(final GestureHandler gestureHandler) {
		this.gestureHandler = gestureHandler;
		for (final PointerTracker tracker : pointerTrackers) {
			tracker.setGestureHandler(gestureHandler);
		}
	}

	/**
	 * Uses this view's own verticalOffset. createMiniKeyboard calls setKeyboardWithOffset directly
	 * so that vertical popups get the opening view's value.
	 */
	public void setKeyboard(final ComposableKeys keyboard) {
		setKeyboardWithOffset(keyboard, verticalOffset);
	}

	private void setKeyboardWithOffset(final ComposableKeys keyboard, final float offset) {
		if (this.keyboard != null) {
			// Moves the trackers off the old keyboard's keys before those keys are replaced.
			// Pending key timers and preview shows are dropped as well.
			clearPointers();
		}
		uiHandler.cancelKeyTimers();
		uiHandler.removeMessages(UiHandler.MSG_SHOW_PREVIEW);

		this.keyboard = keyboard;
		// The positioner returns the key array. The offsets subtract the padding, so touch
		// coordinates map into keyboard coordinates, and then add offset.
		keys = keyboardPositioner.setKeyboard(keyboard);
		keyboardPositioner.setOffsets(-this.getPaddingLeft(),
				-this.getPaddingTop() + offset);
		for (final PointerTracker tracker : pointerTrackers) {
			tracker.setKeyboard(keys, swipeThreshold);
		}
		// Enter keys are rebuilt for the current imeAction before the first draw.
		updateKeyLabels();
		requestLayout();
		layoutDirty = true;
		invalidateAll();

		if (keyboard != null && keys != null) {

			// The proximity threshold is 1.4 times the mean of min(width, height) + gap over all
			// keys. Two 80x100 keys with gap 10 give (90 + 90) * 1.4 / 2 = 126.
			int heightSum = 0;
			int count = 0;
			for (final Key key2 : keys) {
				final int kh = Math.min(key2.width, key2.height);
				final int gap = key2.gap;
				heightSum += kh + gap;
				count++;
			}

			if (heightSum >= 0 && count != 0) {
				keyboardPositioner.setProximityThreshold((int) (heightSum
						* 1.4f / count));
			}
		}

		// Cached popups belong to the old keyboard, so they are dropped.
		miniKeyboardCache.clear();

		englishKeyboard = this.keyboard
				.getKeyboardName()
				.equals(getResources()
						.getText(R.string.eng_keyboard).toString());

		// MiniKeyboard instances skip the swiper handling entirely.
		if (!(keyboard instanceof MiniKeyboard)) {
			try {

				// Without AnyApplication.traceInputEnabled the swiper is closed. With it, only the English
				// keyboard loads a dictionary.
				if (!AnyApplication.traceInputEnabled) {
					releaseSwiper();
				} else {
					int lastResId = 0;
					String curr = getResources()
							.getText(R.string.eng_keyboard).toString();

					if (this.keyboard.getKeyboardName().equals(curr)) {
						lastResId = R.raw.en_main;
					} else {
						lastResId = 0;
					}
					if (0 != lastResId) {
						// The old handle is closed before loading. There are at most five
						// attempts: after each OutOfMemoryError MemoryManager is asked to free
						// memory, and the loop stops once releaseMemory returns false. A missing
						// native library is logged and ends the loop the same way as success.
						MemoryManager.getInstance().reset();

						releaseSwiper();
						boolean retry = true;
						for (int i = 0; i < 5 && retry; i++) {
							try {
								try {
									loadSwiperDictionary();
								} catch (UnsatisfiedLinkError e) {
									Log.w("ASKKbdViewBase",
											"Failed to open swiper: "
													+ e.getMessage());
								}
								retry = false;
							} catch (OutOfMemoryError e) {
								Log.w("ASKKbdViewBase",
										"YAHOO! No memory to load Swipe Dict... I'll try to release some.");
								retry = MemoryManager.getInstance().releaseMemory();

							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// The whole view is redrawn after the swiper setup.
		super.invalidate();
	}

	@Override
	public final boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public final boolean isShifted() {
		return keyboard != null ? keyboard.isShifted() : false;
	}

	public final boolean isSymbolsMode() {
		return keyboard != null ? keyboard.isControl() : false;
	}

	/**
	 * Drops the cached popups on every call. It repaints and returns true only when
	 * keyboard.setShifted reports a change, and returns false when no keyboard is set.
	 */
	public final boolean setShifted(final boolean shifted) {
		miniKeyboardCache.clear();

		boolean redraw = false;

		if (keyboard != null && keyboard.setShifted(shifted)) {
			redraw = true;
		}

		if (redraw) {
			invalidateAll();
			return true;
		}

		return false;
	}

	/**
	 * Sets the state through keyboard.setControl. Unlike setShifted, it keeps the cached popups.
	 */
	public final boolean setCapsLocked(boolean stuck) {
		boolean redraw = false;
		if (keyboard != null && keyboard.setControl(stuck)) {
			redraw = true;
		}
		if (redraw) {
			invalidateAll();
			return true;
		}

		return false;
	}

	/**
	 * Stays false when no preview text view was built, whatever value is passed.
	 */
	protected final void setPreviewEnabled(final boolean previewEnabled) {
		this.previewEnabled = previewText != null && previewEnabled;
	}

	public final void resetKeyboardLayout() {
		keyboardPositioner.reset();
	}

	/**
	 * When shifted, a non-empty shiftedLabel is used; otherwise a label whose first character is
	 * lowercase is uppercased in full, so "ab" becomes "AB" and "Ab" stays as it is. keyboard must
	 * be set.
	 */
	private CharSequence getKeyLabel(final LabelledKey key) {
		CharSequence label = key.label;
		if (keyboard.isShifted()) {
			if (!TextUtils.isEmpty(key.shiftedLabel)) {
				label = key.shiftedLabel;
			} else if (!TextUtils.isEmpty(label)
					&& Character.isLowerCase(label.charAt(0))) {
				label = label.toString().toUpperCase();
			}
		}
		return label;
	}

	/**
	 * Width is the keyboard's minimum width plus the horizontal padding, replaced by the spec size
	 * when the spec is less than 10 px above it. With minimum 1000 and padding 20, a spec of 1025
	 * gives 1025 and a spec of 1040 gives 1020. The spec mode is not read.
	 */
	@Override
	public void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		final ComposableKeys keyboard = this.keyboard;
		int width = 0;
		int height = 0;
		if (keyboard == null) {
			width = getPaddingLeft() + getPaddingRight();
			height = getPaddingTop() + getPaddingBottom();
		} else {
			width = keyboard.getMinWidth() + getPaddingLeft() + getPaddingRight();
			if (MeasureSpec.getSize(widthMeasureSpec) < width + 10) {

				width = MeasureSpec.getSize(widthMeasureSpec);
			}

			height = keyboard.getHeight() + getPaddingTop() + getPaddingBottom();
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Dropping the buffer makes the next onDraw repaint every key.
		bufferBitmap = null;
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		drawCanvas = canvas;

		// The keys are repainted after invalidateAll, after a keyboard was just set, or when no
		// buffer exists. There are up to five attempts, each after an OutOfMemoryError asks
		// MemoryManager to release memory.
		if (needsRedraw || bufferBitmap == null || layoutDirty) {
			MemoryManager.getInstance().reset();
			boolean retry = true;
			for (int i = 0; i < 5 && retry; i++) {
				try {
					if (layoutDirty) {
						invalidateAll();
						layoutDirty = false;
					}
					// This overwrites dirtyRect with the clip bounds, replacing what was collected
					// before, so only keys inside the clip are painted.
					canvas.getClipBounds(dirtyRect);

					if (this.keyboard != null) {
						LabelledKey key;

						// hint labels are only drawn when they have a usable size
						final boolean drawHints = keyHintTextSize > 1.0f
								&& AnyApplication.getSettings().showKeyHints();

						final Paint paint = keyPaint;
						final Drawable keyBackground = this.keyBackground;
						final Rect clipRegion = clipRect;
						final int kbdPaddingLeft = getPaddingLeft();
						final int kbdPaddingTop = getPaddingTop();
						final Key[] keys = this.keys;

						final Key invalidKey = highlightedKey;
						boolean drawSingleKey = false;
						// When invalidateKey named a key and the clip fits within that key's
						// rectangle grown by 1 px on each side, only that key is drawn. A wider
						// clip draws every key that meets dirtyRect.
						if (invalidKey != null
								&& canvas.getClipBounds(clipRegion)) {
							// Is clipRegion completely contained within the
							// highlighted key?
							if (invalidKey.x
									+ kbdPaddingLeft
									- 1 <= clipRegion.left
									&& invalidKey.y + kbdPaddingTop - 1 <= clipRegion.top
									&& invalidKey.x + invalidKey.width
											+ kbdPaddingLeft + 1 >= clipRegion.right
									&& invalidKey.y + invalidKey.height
											+ kbdPaddingTop + 1 >= clipRegion.bottom) {
								drawSingleKey = true;
							}
						}
						final int keyCount2 = keys.length;
						for (int i2 = 0; i2 < keyCount2; i2++) {
							key = (LabelledKey) keys[i2];

							// Popup characters are changed in place to upper or lower case to
							// follow shift. This happens for every key on every pass, including
							// keys skipped below.
							if (keyboard.isShifted() && key.popupCharacters != null
									&& key.popupCharacters.length() > 0) {

								key.popupCharacters = key.popupCharacters.toString().toUpperCase();
							} else {
								if (!keyboard.isShifted()
										&& key.popupCharacters != null
										&& key.popupCharacters.length() > 0) {
									key.popupCharacters = key.popupCharacters.toString()
											.toLowerCase();
								}
							}

							if (drawSingleKey && invalidKey != key) {

								continue;
							}
							if (!dirtyRect.intersects(key.x + kbdPaddingLeft,
									key.y + kbdPaddingTop, key.x + key.width
											+ kbdPaddingLeft, key.y + key.height
											+ kbdPaddingTop)) {
								continue;
							}
							int[] drawableState = key.getCurrentDrawableState();

							// Make sure that we have a key background drawable.
							Drawable background = keyBackground;
							// A key's own background is used only for keys that are not modifiers;
							// all others share keyBackground.
							if (key.background != null && key.modifier == false) {
								background = key.background;
							}

							// The theme preference is read for each key drawn. The four flags
							// choose the label color, the hint color and the hint position.
							final String strKeyboardTheme = mPrefs.getString(
									"settings_key_keyboard_theme_key",
									context.getResources().getString(
											R.string.settings_default_keyboard_theme_key));

							boolean defaultTheme = strKeyboardTheme
									.equals(context.getResources().getString(
											R.string.settings_default_keyboard_theme_key));
							boolean blackTheme = strKeyboardTheme
									.equals(context.getResources().getString(
											R.string.settings_select_keyboard_theme_key));
							boolean woodTheme = strKeyboardTheme
									.equals(context.getResources().getString(
											R.string.settings_select_keyboard_theme_key_2));
							boolean pinkTheme = strKeyboardTheme
									.equals(context.getResources().getString(
											R.string.settings_select_keyboard_theme_key_4));

							// In the default theme, labelled keys with code 32, -2, -6 or 39, and
							// modifier keys, get the light color; all other keys get the dark one.
							// Other themes use keyTextColor for the key's state. The pink theme
							// overrides highlighted keys, and the wood theme overrides every
							// label.
							if (defaultTheme) {
								if (key.label != null
										&& (key.codes[0] == 32
												|| key.codes[0] == -2
												|| key.codes[0] == -6
												|| key.codes[0] == 39
												|| true == key.modifier)) {
									paint.setColor(0xFFFCFCFC);
								} else {
									paint.setColor(0xFF2B2B2B);
								}
							} else {
								paint.setColor(keyTextColor.getColorForState(
										drawableState, 0xFF000000));
								if (pinkTheme && key.highlightText == true) {
									paint.setColor(0xFF3C0F00);
								}
							}

							if (woodTheme) {
								paint.setColor(0xFF3C0F00);
							}

							if (key.codes[0] == -7
									&& dictionaryEnabled) {
								paint.setUnderlineText(true);
							} else {
								paint.setUnderlineText(false);
							}

							background.setState(drawableState);

							// Draw key label
							CharSequence label = key.label;

							// Codes 32 and -9 keep their raw label, so shift never changes it; all
							// other labels go through getKeyLabel.
							if (key.codes[0] == 32 || key.codes[0] == -9) {
								label = key.label;
							} else if (key.label == null) {
								label = null;
							} else {
								label = getKeyLabel(key).toString();
							}
							// A label equal to "0.0dip" is drawn as empty, which lets the icon
							// branch below run.
							if ("0.0dip".equals(label)) {
								label = "";
							}

							if ("Half".equals(label)) {
								label = getResources().getString(R.string.half);
							}

							// Draw the drawable for the key
							final Rect bounds = background.getBounds();
							if (key.width != bounds.right
									|| key.height != bounds.bottom) {
								background.setBounds(0, 0, key.width,
										key.height);
							}
							final int drawableX = key.x
									+ kbdPaddingLeft;
							final int drawableY = key.y
									+ kbdPaddingTop;
							canvas.translate(drawableX, drawableY);
							background.draw(canvas);

							// Without a label, the icon is centered in the padded area. With key
							// width 100, padding 10 left and 6 right and an icon 40 wide, iconX is
							// (100 + 10 - 6 - 40) / 2 = 32. When there is no icon either,
							// getKeyCodeLabel supplies the text.
							if (TextUtils.isEmpty(label)) {
								Drawable icon = getKeyIcon(key, false);
								if (icon != null) {
									final int drawableWidth = icon
											.getIntrinsicWidth();
									final int drawableHeight = icon
											.getIntrinsicHeight();
									final int iconX = (key.width
											+ keyPadding.left - keyPadding.right - drawableWidth) / 2;
									final int iconY = (key.height
											+ keyPadding.top - keyPadding.bottom - drawableHeight) / 2;
									canvas.translate(iconX, iconY);
									icon.setBounds(0, 0, drawableWidth,
											drawableHeight);
									icon.draw(canvas);
									canvas.translate(-iconX, -iconY);
								} else {
									label = getKeyCodeLabel(key);
								}
							}
							if (label != null) {

								// For characters, use large font. For labels
								// like "Done", use small font.
								final Paint.FontMetrics labelFontMetrics;
								// Multi-character labels on single-code keys use keyLabelTextSize
								// in the default typeface, except on the t9py keyboard, where keys
								// other than code 32 keep keyTextSize. Single characters and
								// multi-code keys use keyTextSize and keyTypeface. Font metrics
								// are stored from the first key of each kind.
								if (label.length() > 1
										&& key.codes.length < 2) {
									if (key.codes[0] != 32
											&& keyboard
													.getKeyboardName()
													.equals(getResources()
															.getString(
																	R.string.t9py))) {
										paint.setTextSize(keyTextSize);
									} else {
										paint.setTextSize(keyLabelTextSize);
									}
									paint.setTypeface(Typeface.DEFAULT);
									if (labelTextMetrics == null)
										labelTextMetrics = paint
												.getFontMetrics();
									labelFontMetrics = labelTextMetrics;
								} else {
									paint.setTextSize(keyTextSize);
									paint.setTypeface(keyTypeface);
									if (keyTextMetrics == null)
										keyTextMetrics = paint.getFontMetrics();
									labelFontMetrics = keyTextMetrics;
								}

								// Draw the text
								final float offsetY = -labelFontMetrics.top;

								// offsetY is the height above the baseline. Half of (offsetY -
								// descent) shifts the text so that it sits around the key center.
								final float textWidth = paint.measureText(label,
										0, label.length());

								final float textX = keyPadding.left
										+ (key.width
												- keyPadding.left - keyPadding.right) / 2;
								float textY = keyPadding.top
										+ (key.height - keyPadding.top - keyPadding.bottom)
										/ 2;

								// Multi-character labels, unless the single-line setting is on,
								// are laid out with a StaticLayout as wide as the measured text
								// and moved up by that half. All other labels move down by it and
								// are drawn with drawText, using the paint's CENTER alignment.
								if ((label.length() > 1 && !AnyApplication
										.getSettings().isSingleLineLabel())) {
									textY -= (offsetY - paint.descent()) / 2;
									canvas.translate(textX, textY);
									final TextPaint textPaint = new TextPaint(
											paint);
									StaticLayout labelLayout = new StaticLayout(
											label,
											textPaint,
											(int) textWidth,
											Layout.Alignment.ALIGN_NORMAL,
											0.0f, 0.0f, false);
									labelLayout.draw(canvas);
								} else {
									textY += (offsetY - paint.descent()) / 2;
									canvas.translate(textX, textY);
									canvas.drawText(label, 0, label.length(),
											0, 0, paint);

								}

								canvas.translate(-textX, -textY);

								// Any shadow layer is cleared after each label.
								paint.setShadowLayer(0, 0, 0, 0);
							}
							// Draw hint label (if present)
							if (drawHints
									&& ((key.popupCharacters != null && key.popupCharacters
											.length() > 0)
											|| key.popupResId != 0 || key.hintCode != 0)) {
								// A hintCode that is a letter or digit gives the hint. Otherwise
								// one or two popup characters are used, taking only the first of
								// two when both are single bytes in the default charset and the
								// pair is not "?!". Any popup characters then override all of
								// this: a "." key with three or more shows the first three, and
								// every other key shows its first, so "ab" gives "a".
								int asciiCode = key.hintCode;
								String hint = "...";
								if (asciiCode != 0) {
									if (Character.isLetterOrDigit(asciiCode)) {
										hint = Character
												.toString((char) asciiCode);
									}
								} else {
									if (key.popupCharacters != null
											&& key.popupCharacters.length() > 0
											&& key.popupCharacters.length() < 3) {
										if (key.popupCharacters
												.length() == 2
												&& key.popupCharacters.toString()
														.getBytes().length == key.popupCharacters
														.toString().length()
												&& !key.popupCharacters.toString().equals(
														"?!")) {
											hint = String
													.valueOf(key.popupCharacters
															.charAt(0));
										} else {
											hint = key.popupCharacters.toString();
										}
									}

								}
								if (key.popupCharacters != null
										&& key.popupCharacters.length() > 0) {
									if (".".equals(key.label)
											&& key.popupCharacters.length() >= 3) {
										hint = String.valueOf(key.popupCharacters.subSequence(
												0, 3));
									} else {
										hint = String.valueOf(key.popupCharacters.charAt(0));
									}
								}
								// Hints follow shift as a whole, e.g. "..." stays "..." and "a"
								// becomes "A".
								if (keyboard.isShifted()) {
									hint = hint.toUpperCase();
								}

								paint.setTypeface(Typeface.DEFAULT);

								// In the default theme hints are gray, and white on keys with code
								// -99 or 10. The wood theme uses its fixed color, and the others
								// use keyHintColor for the key's state.
								if (defaultTheme) {
									paint.setColor(0xFF494B4C);

									if (key != null
											&& (key.codes[0] == -99 || key.codes[0] == 10)) {

										paint.setColor(0xFFFFFFFF);
									}
								} else if (woodTheme) {
									paint.setColor(0xFF3C0F00);
								} else {
									paint.setColor(keyHintColor.getColorForState(
											drawableState, 0xFF000000));
								}

								final Paint.Align oldAlign = paint.getTextAlign();
								paint.setTextSize(keyHintTextSize);

								if (hintTextMetrics == null)
									hintTextMetrics = paint.getFontMetrics();

								float textX;
								float textY;

								// use hint place depends on the skin type
								paint.setTextAlign(Paint.Align.RIGHT);

								// The hint is right-aligned at a fraction of the key size. For a
								// 100x120 key in the black theme it ends at x 85 with its baseline
								// at y 96.
								if (blackTheme) {
									textX = (int) (key.width * 0.85);
									textY = (int) (key.height * 0.80);
								} else if (woodTheme) {
									textX = (int) (key.width * 0.85);
									textY = (int) (key.height * 0.78);
								} else if (pinkTheme) {
									textX = (int) (key.width * 0.82);
									textY = (int) (key.height * 0.80);
								} else {
									textX = (int) (key.width * 0.9);
									textY = (int) (key.height * 0.85);
								}

								// The hint is drawn fully transparent, not skipped, with the
								// English keyboard in AnyApplication.traceInputEnabled, or outside
								// testMode with notificationEnabled off.
								if ((englishKeyboard && AnyApplication.traceInputEnabled)
										|| (!AnyApplication.testMode
												&& !AnyApplication.notificationEnabled)) {
									paint.setAlpha(0);
								} else {
									paint.setAlpha(255);
								}

								canvas.drawText(hint, textX, textY, paint);

								// Only the alignment is restored; size, typeface and alpha stay as
								// set here until the next key changes them.
								paint.setTextAlign(oldAlign);
							}
							canvas.translate(-drawableX, -drawableY);

						}
						// Reset after the pass, so the next full invalidate draws every key that
						// meets the clip.
						highlightedKey = null;

						needsRedraw = false;
						dirtyRect.setEmpty();
					}
					retry = false;
				} catch (OutOfMemoryError e) {
					Log.w("ASKKbdViewBase",
							"WOW! No memory to paint stuff... I'll try to release some.");
					retry = MemoryManager.getInstance().releaseMemory();
				}
			}
		}
		if (bufferBitmap != null) {
			canvas.drawBitmap(bufferBitmap, 0, 0, null);
		}

		// The trail is drawn when there are at least two points. traceColor 1, 2 or 3 gives green,
		// blue or the pink resource, and any other value green; traceWidth 1, 2 or 3 gives 5, 3 or
		// 6 px, and any other value 5.
		if (swipeKeys.size() > 1) {
			int traceColor = AnyApplication.traceColor;

			int traceWidth = AnyApplication.traceWidth;

			switch (traceColor) {
			case 1:
				strokePaint.setColor(0xFF00DB00);
				break; // Green [default]
			case 2:
				strokePaint.setColor(0xFF0000FF);
				break; // Blue
			case 3:
				strokePaint.setColor(getResources().getColor(R.color.trace_pink));
				break;
			default:
				strokePaint.setColor(0xFF00DB00);
				break; // Green [default]
			}

			switch (traceWidth) {
			case 1:
				strokePaint.setStrokeWidth(5);
				break;
			case 2:
				strokePaint.setStrokeWidth(3);
				break;
			case 3:
				strokePaint.setStrokeWidth(6);
				break;
			default:
				strokePaint.setStrokeWidth(5);
				break;
			}

			// Each line joins two neighbouring samples, so n points give n - 1 lines.
			for (int i = 1; i < swipeKeys.size(); i++) {
				drawCanvas.drawLine(((Integer) swipeXs.get(i - 1)).intValue(),
						((Integer) swipeYs.get(i - 1)).intValue(),
						((Integer) swipeXs.get(i)).intValue(),
						((Integer) swipeYs.get(i)).intValue(), strokePaint);
			}
		}

		// Erase the trail we've plotted :)
		if (clearSwipeTrail) {
			// A release sets this when saveTraceEnabled keeps the points, and the draw above has
			// just shown them. The flag starts true, so the first onDraw also clears any points.
			clearSwipeTrail = false;
			if (swipeKeys.size() > 0) {
				swipeXs.clear();
				swipeYs.clear();
				swipeKeys.clear();
			}
		}

	}

	/**
	 * Text for keys with neither label nor icon. For code 10 it follows the IME action in
	 * imeAction; actions not listed give an empty label.
	 */
	private CharSequence getKeyCodeLabel(LabelledKey key) {
		CharSequence label;
		switch (key.codes[0]) {
		case 10:
			switch (imeAction) {

			case EditorInfo.IME_ACTION_GO:
				label = getContext().getText(R.string.label_go_key);
				break;
			case EditorInfo.IME_ACTION_NEXT:
				label = getContext().getText(R.string.label_next_key);
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				label = getContext().getText(R.string.label_search_key);
				break;
			case EditorInfo.IME_ACTION_SEND:
				label = getContext().getText(R.string.label_send_key);
				break;
			case EditorInfo.IME_ACTION_PREVIOUS:
				label = getContext().getText(R.string.label_previous_key);
				break;
			case EditorInfo.IME_ACTION_DONE:
				label = getContext().getText(R.string.label_done_key);
				break;
			default:
				label = "";
				break;
			}
			break;

		case -24:
			label = getContext().getText(R.string.label_home_key);
			break;

		case -25:
			label = getContext().getText(R.string.label_end_key);
			break;

		case 9:
			label = getContext().getText(R.string.label_tab_key);
			break;

		case -99:
			label = getContext().getText(R.string.change_lang_regular);
			break;

		// Other codes give null, and onDraw then draws no text for the key.
		default:
			label = null;
		}
		return label;
	}

	/**
	 * Lookup order: the preview icon when a preview asks, then the key's own icon, then a theme
	 * drawable chosen by the first code. The shift and control drawables are shared, so their
	 * state is set on every call. For code 10 only unspecified, none, done, go and search give an
	 * icon, and codes -2 and -99 get one only when they have no label.
	 */
	private Drawable getKeyIcon(final Key key, final boolean isShowingPreview) {
		Drawable icon = null;
		if (isShowingPreview && key.iconPreview != null) {
			// preview key gets only preview icons!
			icon = key.iconPreview;
		} else if (key.icon != null) {
			icon = key.icon;
		} else {
			switch (key.codes[0]) {
			case -1:
				if (keyboard.isCapsLocked()) {
					drawableShift.setState(stateChecked);
				} else if (keyboard.isShifted()) {
					drawableShift.setState(statePressed);
				} else {
					drawableShift.setState(stateDefault);
				}
				icon = drawableShift;
				break;
			case -11:
				if (keyboard.isControlLocked()) {
					drawableKeyControl.setState(stateChecked);
				} else if (keyboard.isControl()) {
					drawableKeyControl.setState(statePressed);
				} else {
					drawableKeyControl.setState(stateDefault);
				}
				icon = drawableKeyControl;
				break;
			case -5:
				icon = drawableKeyDelete;
				break;
			case 10:
				switch (imeAction) {
				case EditorInfo.IME_ACTION_UNSPECIFIED:
				case EditorInfo.IME_ACTION_NONE:
					drawableKeyEnter.setState(stateEmpty);
					icon = drawableKeyEnter;
					break;
				case EditorInfo.IME_ACTION_DONE:
					drawableKeyEnter.setState(stateActionDone);
					icon = drawableKeyEnter;
					break;
				case EditorInfo.IME_ACTION_GO:
					drawableKeyEnter.setState(stateActionGo);
					icon = drawableKeyEnter;
					break;
				case EditorInfo.IME_ACTION_SEARCH:
					drawableKeyEnter.setState(stateActionSearch);
					icon = drawableKeyEnter;
					break;
				default:
					break;
				}
				break;

			case 32:
				icon = drawableKeySpace;
				break;
			case 9:
				icon = drawableKeyTab;
				break;
			case -2:
				if (key.label == null) {
					icon = drawableKeyAlt;
				}
				break;
			case -3:
				icon = drawableKeyCancel;
				break;
			case -4:
				icon = drawableKeyClose;
				break;
			case -100:
				icon = drawableKeyOptions;
				break;

			case -20:
				icon = drawableKeyLeft;
				break;

			case -21:
				icon = drawableKeyRight;
				break;

			case -22:
				icon = drawableKeyUp;
				break;

			case -23:
				icon = drawableKeyDown;
				break;

			case -24:
				icon = drawableKeyHome;
				break;

			case -25:
				icon = drawableKeyEnd;
				break;

			case -26:
				icon = drawableKeyClear;
				break;

			case -99:
				if (key.label == null) {
					icon = drawableKeyLanguage;
				}
				break;
			default:
				break;
			}
		}

		return icon;
	}

	/**
	 * Moves every tracker off its key and reports that no key is pressed, which hides a showing
	 * preview after hideDelay.
	 */
	final void clearPointers() {
		for (final PointerTracker tracker : pointerTrackers) {
			tracker.setKeyIndex(-1);
		}
		onPointerKeyChanged(-1, null);
	}

	/**
	 * Trackers call this when their key changes; nothing happens when the index is unchanged or
	 * previews are off. Leaving all keys hides a showing preview after hideDelay. A new key on an
	 * event that is not a move shows the preview at once if one is visible, and after showDelay
	 * otherwise; on a move a visible preview is dismissed instead.
	 */
	@Override
	public final void onPointerKeyChanged(final int newPressedKeyIndex,
			final PointerTracker tracker) {
		final int oldKeyIndex = pressedKeyIndex;
		pressedKeyIndex = newPressedKeyIndex;
		if (oldKeyIndex != newPressedKeyIndex && previewEnabled) {
			if (newPressedKeyIndex == -1) {
				uiHandler.removeMessages(UiHandler.MSG_SHOW_PREVIEW);
				if (previewPopup.isShowing()) {
					uiHandler.sendMessageDelayed(uiHandler.obtainMessage(UiHandler.MSG_HIDE_PREVIEW), hideDelay);
				}
			} else if (tracker != null) {
				uiHandler.removeMessages(UiHandler.MSG_SHOW_PREVIEW);
				if (lastActionMasked != MotionEvent.ACTION_MOVE) {
					if (previewPopup.isShowing()
							&& previewContainer.getVisibility() == View.VISIBLE) {
						showPreview(this, newPressedKeyIndex, tracker);
					} else {
						uiHandler.sendMessageDelayed(uiHandler.obtainMessage(UiHandler.MSG_SHOW_PREVIEW,
								newPressedKeyIndex, 0, tracker), showDelay);
					}
				} else if (previewPopup.isShowing()
						&& previewContainer.getVisibility() == View.VISIBLE) {
					previewPopup.dismiss();
				}
			}
		}
	}

	/**
	 * Marks the whole view dirty and makes the next onDraw run the key pass.
	 */
	public final void invalidateAll() {
		dirtyRect.union(0, 0, getWidth(), getHeight());
		needsRedraw = true;
		invalidate();
	}

	/**
	 * Adds the key's rectangle, shifted by the padding, to dirtyRect and invalidates only that
	 * area, so onDraw recognises the clip as this key and draws it alone. A null key is ignored.
	 */
	@Override
	public final void invalidateKey(final Key key) {
		if (key == null) {
			return;
		}
		highlightedKey = key;
		dirtyRect.union(key.x + getPaddingLeft(), key.y
				+ getPaddingTop(), key.x + key.width + getPaddingLeft(),
				key.y + key.height + getPaddingTop());
		invalidate(key.x + getPaddingLeft(), key.y + getPaddingTop(), key.x
				+ key.width + getPaddingLeft(), key.y + key.height
				+ getPaddingTop());
	}

	/**
	 * Inflates a popup view and builds a MiniKeyboard from the popup characters when given, else
	 * from popupResId. Its gestures go to a MiniKeyboardOpenListener, its positioner uses
	 * slideAllowance, and it has no gesture detector. It is measured with at most the screen width
	 * and this view's height.
	 */
	private AnyKeyboardBaseView createMiniKeyboard(final Context context,
			final CharSequence popupCharacters, final int popupResId,
			final boolean vertical) {
		final LayoutInflater inflater = ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		final AnyKeyboardBaseView v = (AnyKeyboardBaseView) inflater.inflate(
				R.layout.popup_keyboard_layout, null);
		if (v == null) {
			throw new NullPointerException();
		}
		final boolean isT9py = keyboard.getKeyboardName().equals(
				context.getString(R.string.t9py));
		MiniKeyboard miniKeyboard = null;
		if (popupCharacters != null) {
			miniKeyboard = new MiniKeyboard(keyboardListener, popupCharacters,
					v.keyboardMetrics, isT9py);
		} else {
			miniKeyboard = new MiniKeyboard(keyboardListener, context,
					popupResId, v.keyboardMetrics);
		}
		miniKeyboard.setSingleRow(!vertical);
		v.setGestureHandler(new MiniKeyboardOpenListener(this, miniKeyboard));
		v.keyboardPositioner = new MiniKeyboardPositioner(
				slideAllowance);
		v.gestureDetector = null;
		// Vertical popups get this view's verticalOffset; horizontal ones use the popup view's own
		// value from its theme.
		if (vertical) {
			v.setKeyboardWithOffset(miniKeyboard,
					verticalOffset);
		} else {
			v.setKeyboard(miniKeyboard);
		}
		v.parentView = this;
		final int width = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		final int height = getHeight();
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		return v;
	}

	public final KeyboardGeometry getKeyboardMetrics() {
		return keyboardMetrics;
	}

	/**
	 * Opens the popup keyboard for popupKey and returns true. Returns false when popupKey has no
	 * popupResId, or no popupCharacters in subKeyboardMode, or when the English keyboard is in
	 * AnyApplication.traceInputEnabled and the key code is not -120. popupKey must be non-null.
	 */
	protected boolean openMiniKeyboard(final Context context,
			final Key popupKey, final boolean vertical,
			final boolean bypassCheckRequired) {
		if (englishKeyboard && AnyApplication.traceInputEnabled && popupKey != null
				&& popupKey.codes != null
				&& popupKey.codes[0] != -120) {
			return false;
		}

		if (popupKey.popupResId == 0) {
			return false;
		}
		// A cached popup is reused; a new one is built and cached under popupKey.
		AnyKeyboardBaseView miniKeyboard = (AnyKeyboardBaseView) miniKeyboardCache
				.get(popupKey);
		// In subKeyboardMode only the first popup character is used. A key without popupCharacters
		// then opens no popup.
		if (miniKeyboard == null && subKeyboardMode) {
			if (popupKey.popupCharacters != null) {
				CharSequence popupChar = popupKey.popupCharacters
						.subSequence(0, 1);
				miniKeyboard = createMiniKeyboard(context, popupChar,
						popupKey.popupResId, vertical);
				miniKeyboardCache.put(popupKey, miniKeyboard);
			} else {
				return false;
			}
		} else if (miniKeyboard == null) {
			miniKeyboard = createMiniKeyboard(context, popupKey.popupCharacters,
					popupKey.popupResId, vertical);
			miniKeyboardCache.put(popupKey, miniKeyboard);
		}

		miniKeyboardView = miniKeyboard;
		if (windowLocation == null) {
			windowLocation = new int[2];
			getLocationInWindow(windowLocation);
		}

		// x lines the popup's content up with the key's left edge in window coordinates, and y
		// ends the popup at the key's top.
		int x = popupKey.x
				+ windowLocation[0]
				- miniKeyboardView.getPaddingLeft();
		int y = popupKey.y
				+ windowLocation[1]
				+ getPaddingTop()
				- miniKeyboardView.getMeasuredHeight()
				- miniKeyboardView.getPaddingBottom();

		// For code -2, with previews on and a key pressed, y moves to the last preview top when
		// the popup's first key has flag bits 4 and 8 both set. For other keys, popups with fewer
		// than 20 keys use default_key_height for code -120, or the last preview top when previews
		// are on; popups with 20 or more keep the computed y.
		if (popupKey.codes[0] == -2) {
			if (previewEnabled
					&& pressedKeyIndex != -1) {

				final List keys = miniKeyboardView.keyboard
						.getKeys();
				boolean isAltPopupSameToPreviewPopup = false;
				if (keys.size() != 0) {
					Key k = (Key) keys.get(0);
					int keyFlag = k.flags;
					if ((keyFlag & 4) != 0
							&& (keyFlag & 8) != 0) {
						isAltPopupSameToPreviewPopup = true;
					}
				}

				if (isAltPopupSameToPreviewPopup) {
					y = previewY;
				}

			}

		} else {
			boolean isPopupTextSupportedSymbol = miniKeyboardView.keyboard
					.getKeys().size() >= 20;

			if (!isPopupTextSupportedSymbol) {
				if (popupKey.codes[0] == -120) {
					y = (int) getResources().getDimension(
							R.dimen.default_key_height);

				} else if (previewEnabled) {
					// place the popup where the key preview was shown
					y = previewY;
				}
			}
		}

		// popupX is x + 1, set to 0 for a negative x and pulled left when the popup would pass the
		// right edge. With the view at window x 0, no popup padding, width 1080 and a popup 300
		// wide, x 900 gives popupX 780. Code -120 always opens at x 0.
		int popupX = x + 1;
		int mScreenWidth = getMeasuredWidth();
		if (mScreenWidth == 0) {
			mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		}

		if (x < 0) {

			popupX = 0;
		} else if (x + miniKeyboardView.getPaddingLeft() - windowLocation[0] > mScreenWidth
				- miniKeyboardView.getMeasuredWidth()) {

			popupX = windowLocation[0] + mScreenWidth
					- miniKeyboardView.getMeasuredWidth();

		}
		if (popupKey.codes[0] == -120) {
			popupX = 0;
		}

		popupOffsetX = miniKeyboardView.getPaddingLeft() + popupX
				- windowLocation[0] - 1;
		popupOffsetY = miniKeyboardView.getPaddingTop() + y
				- windowLocation[1];

		final AnyKeyboardBaseView openedView = miniKeyboardView;
		// The popup keeps its own position so that its previews add it to previewLocation.
		openedView.miniKeyboardX = popupX;
		openedView.miniKeyboardY = y;

		openedView.previewPopup.dismiss();

		// The popup copies this view's shift state, turns its own previews off and opens at its
		// measured size.
		miniKeyboardView.setShifted(isShifted());
		miniKeyboardView.setPreviewEnabled(false);

		miniKeyboardPopup.setContentView(miniKeyboardView);
		miniKeyboardPopup.setWidth(miniKeyboardView.getMeasuredWidth());
		miniKeyboardPopup.setHeight(miniKeyboardView.getMeasuredHeight());
		miniKeyboardPopup.showAtLocation(this, Gravity.NO_GRAVITY, popupX, y);

		if (bypassCheckRequired) {
			// Fake the action down event so that the popup processes the
			// ongoing gesture instead of this view.
			long now = touchDownTime = SystemClock.uptimeMillis();
			MotionEvent downEvent = createTouchEvent(MotionEvent.ACTION_DOWN,
					popupKey.x + popupKey.width / 2,
					popupKey.y + popupKey.height / 2, now);
			miniKeyboardView.onTouchEvent(downEvent);
			downEvent.recycle();
		}

		invalidateAll();

		// Opening a popup ends any swipe: its trail points and letters are dropped.
		if (swipeKeys.size() > 0) {
			swipeXs.clear();
			swipeYs.clear();
			swipeKeys.clear();
			swipedLetters.clear();
			invalidate();
		}

		return true;
	}

	/**
	 * Builds an event in popup coordinates with touchDownTime as the down time and meta state 0;
	 * callers recycle it.
	 */
	private MotionEvent createTouchEvent(final int action, final int x,
			final int y, final long eventTime) {
		return MotionEvent.obtain(touchDownTime, eventTime, action, x
				- popupOffsetX, y - popupOffsetY, 0);
	}

	/**
	 * Creates trackers for every id from the current count up to id, so asking for id 3 with one
	 * tracker creates ids 1, 2 and 3. New trackers get the current keys and handler.
	 */
	public final PointerTracker getPointerTracker(final int id) {
		final ArrayList<PointerTracker> pointerTrackers = this.pointerTrackers;
		final Key[] keys = this.keys;
		final GestureHandler gestureHandler = this.gestureHandler;
		final int pointerCount = pointerTrackers.size();
		for (int i = pointerCount; i <= id; i++) {
			final PointerTracker tracker = new PointerTracker(i, uiHandler,
					keyboardPositioner, this);
			if (keys != null) {
				tracker.setKeyboard(keys, swipeThreshold);
			}
			if (gestureHandler != null) {
				tracker.setGestureHandler(gestureHandler);
			}
			pointerTrackers.add(tracker);
		}
		return pointerTrackers.get(id);
	}

	/**
	 * Keeps the keys from keyboard.getNearestKeys that have a 1- or 2-character label and contain
	 * the touch point or one of four points a third of currentKey's size away on the diagonals.
	 * For a 90x120 key touched at (200, 300) the points are (200,300), (230,340), (170,340),
	 * (170,260) and (230,260).
	 */
	private Key[] findNearbyKeys(final PointerTracker tracker,
			final int x, final int y, Key currentKey) {
		int[] nearbyKeysIndices = keyboard.getNearestKeys(x, y);
		Key tempKey;
		final int[] px = new int[5];
		final int[] py = new int[5];
		final List tempList = new ArrayList();

		// the touch point and four points around it
		px[0] = x;
		py[0] = y;
		px[1] = x + currentKey.width / 3;
		py[1] = y + currentKey.height / 3;
		px[2] = x - currentKey.width / 3;
		py[2] = y + currentKey.height / 3;
		px[3] = x - currentKey.width / 3;
		py[3] = y - currentKey.height / 3;
		px[4] = x + currentKey.width / 3;
		py[4] = y - currentKey.height / 3;

		for (int i = 0; i < nearbyKeysIndices.length; i++) {
			tempKey = tracker.getKey(nearbyKeysIndices[i]);
			if (tempKey.label == null || tempKey.label.length() >= 3
					|| tempKey.label.length() <= 0) {
				continue;
			}
			for (int j = 0; j < 5; j++) {
				if (tempKey.isInside(px[j], py[j])) {
					tempList.add(tempKey);
					break;
				}
			}
		}

		return (Key[]) tempList.toArray(new Key[tempList.size()]);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final GestureHandler gestureHandler = this.gestureHandler;
		// The finally block pairs every beginBatch with endBatch, early returns included.
		// gestureHandler must be set before the first touch arrives.
		try {
			gestureHandler.beginBatch();
			final int action = event.getActionMasked();
			this.lastActionMasked = action;
			final int pointerCount = event.getPointerCount();

			final int oldPointerCount = previousPointerCount;
			previousPointerCount = pointerCount;
			final long eventTime = event.getEventTime();
			final int index = event.getActionIndex();
			final int id = event.getPointerId(index);
			final int x = (int) event.getX(index);
			final int y = (int) event.getY(index);

			boolean ok = false;
			// While MultiTouchTracker counts more than one touch, events are swallowed; the first
			// up in that state resets the count and is handled.
			if (MultiTouchTracker.getTouchCount() > 1
					&& action == MotionEvent.ACTION_UP) {
				MultiTouchTracker.clearTouchCount();
				ok = true;
			}
			if (!ok && MultiTouchTracker.getTouchCount() > 1) {
				return true;
			}
			if (!swipeEnabled && pointerCount > 1 && oldPointerCount > 1) {
				return true;
			}
			// Records the event for fling detection before the remaining early returns.
			swipeTracker.addMovement(event);
			// The gesture detector is skipped only for the English keyboard with
			// AnyApplication.traceInputEnabled set, leaving moves to word swiping. Popup views have no
			// detector.
			if ((englishKeyboard && !AnyApplication.traceInputEnabled)
					|| !englishKeyboard) {

				// A gesture that the detector consumes cancels key timers and releases the pressed
				// keys.
				if (miniKeyboardView == null
						&& null != gestureDetector
						&& gestureDetector.onTouchEvent(event)) {
					uiHandler.cancelKeyTimers();
					clearPointers();
					return true;
				}
			}

			// While a popup is open, only the pointer that opened it is forwarded, in popup
			// coordinates; other pointers and this view's trackers get nothing.
			if (miniKeyboardView != null) {
				final int miniKeyboardPointerIndex = event
						.findPointerIndex(trackedPointerId);
				if (miniKeyboardPointerIndex >= 0
						&& miniKeyboardPointerIndex < pointerCount) {
					final MotionEvent translated = createTouchEvent(
							action,
							(int) event.getX(miniKeyboardPointerIndex),
							(int) event.getY(miniKeyboardPointerIndex),
							eventTime);
					miniKeyboardView.onTouchEvent(translated);
					translated.recycle();
				}
				return true;
			}
			// During key repeat, moves are dropped, and a second pointer that is not a modifier
			// stops the repeat.
			if (uiHandler.isInKeyRepeat()) {
				if (action == MotionEvent.ACTION_MOVE) {
					return true;
				}
				final PointerTracker tracker = getPointerTracker(id);
				if (pointerCount > 1 && !tracker.isModifier()) {
					uiHandler.cancelKeyRepeatTimer();
				}
			}
			// With swiping off, only tracker 0 is used. Going from two pointers to one starts a
			// new press, from one to two releases at the last position, and single-pointer events
			// map directly.
			if (!swipeEnabled) {
				final PointerTracker tracker = getPointerTracker(0);
				if (pointerCount == 1 && oldPointerCount == 2) {
					// Send an initial down to start off the tracker.
					tracker.onDownEvent(x, y, eventTime);
					return true;
				} else if (pointerCount == 2 && oldPointerCount == 1) {
					// Release the tracker at its last position.
					tracker.onUpEvent(tracker.getLastX(),
							tracker.getLastY(), eventTime);
					return true;
				} else if (pointerCount == 1 && oldPointerCount == 1) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						tracker.onDownEvent(x, y, eventTime);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						tracker.onUpEvent(x, y, eventTime);
						break;
					case MotionEvent.ACTION_MOVE:
						tracker.onMoveEvent(x, y);
						break;
					case MotionEvent.ACTION_CANCEL:
						tracker.onCancelEvent();
						break;
					}
					return true;
				}
				// Unknown touch panel behavior.
				Log.w("ASKKbdViewBase",
						"Unknown touch panel behavior: pointer count is "
								+ pointerCount
								+ " (old "
								+ oldPointerCount
								+ ")");
				return true;
			}

			// Word swiping runs only for the English keyboard with AnyApplication.traceInputEnabled set.
			// Otherwise, events go straight to the trackers below.
			if (englishKeyboard && AnyApplication.traceInputEnabled) {
				// THE SWIPER FAMILY.
				if (action == MotionEvent.ACTION_MOVE) {
					// Every pointer's tracker gets the move and loses any pending swipeWord; only
					// pointer index 0 adds swipe samples.
					for (int i = 0; i < pointerCount; ++i) {
						final PointerTracker tracker = getPointerTracker(event
								.getPointerId(i));
						final int x2 = (int) event.getX(i);
						final int y2 = (int) event.getY(i);
						tracker.onMoveEvent(x2, y2);
						if (tracker.swipeWord != null) {
							tracker.swipeWord = null;
						}

						if (i == 0) {
							Key touchedKey = tracker.getCurrentKey();
							if (null != touchedKey) {
								// Keys with no label or a label of three or more characters add no
								// sample, so the trail skips over them.
								if (null == touchedKey.label
										|| touchedKey.label.length() >= 3
										|| touchedKey.label.length() <= 0) {
									continue;
								}

								// An accepted sample is added even when the key has not changed.
								swipeXs.add((int) event.getX(i));
								swipeYs.add((int) event.getY(i));
								swipeKeys.add(touchedKey);

								final int position = swipeKeys.size() - 1;
								boolean updated = false;
								if (null != lastSwipeKey) {
									// Did the touched key change?
									if (lastSwipeKey.label != ((Key) swipeKeys
											.get(position)).label) {
										deltaX = ((Integer) swipeXs
												.get(position)).intValue()
												- lastSwipeX;
										deltaY = ((Integer) swipeYs
												.get(position)).intValue()
												- lastSwipeY;

										// A turn needs a key change and an earlier direction, and
										// the cosine between the two steps must be below cos 20°.
										// Earlier step (100, 0) and new step (50, 50) give 5000 /
										// (70.7 * 100) = 0.707, which is a turn.
										if (0 != swipeDirX
												|| 0 != swipeDirY) {
											double a = Math
													.sqrt(deltaX
															* deltaX
															+ deltaY
															* deltaY);
											double b = Math
													.sqrt(swipeDirX
															* swipeDirX
															+ swipeDirY
															* swipeDirY);
											double denom = a * b;

											if (denom > 0) {
												// Find the angle between two
												// vectors (dot product).
												double cos = (deltaX
														* swipeDirX + deltaY
														* swipeDirY)
														/ denom;

												// The direction turned by more
												// than 20 degrees.
												if (cos < 0.9396926208) {
													// On a turn, the keys near the middle of the
													// straight segment are sent with flags (1, 0) for
													// the first and (1, 1) for the rest, and
													// lastSwipeKey counts as completed; with segment
													// start 4 and position 10 the search point is sample
													// 7. Without a turn, lastSwipeKey's first character
													// is sent with (0, 0).
													Key[] nearbyKeys = findNearbyKeys(
															tracker,
															(Integer) swipeXs
																	.get((swipeStartIndex + position) / 2),
															(Integer) swipeYs
																	.get((swipeStartIndex + position) / 2),
															lastSwipeKey);

													for (int i2 = 0; i2 < nearbyKeys.length; i2++) {
														if (i2 != 0) {
															addWordSwiperNative(
																	swiperHandle,
																	nearbyKeys[i2].label
																			.charAt(0),
																	(byte) 1,
																	(byte) 1);
														} else {
															addWordSwiperNative(
																	swiperHandle,
																	nearbyKeys[i2].label
																			.charAt(0),
																	(byte) 1,
																	(byte) 0);
														}
													}
													completedSwipeKeys
															.add(lastSwipeKey);
												} else {
													addWordSwiperNative(
															swiperHandle,
															lastSwipeKey.label
																	.charAt(0),
															(byte) 0,
															(byte) 0);
												}
												updated = true;
											}
										}
										// Direction, segment start and last key move on at every
										// key change, turn or not.
										swipeDirX = deltaX;
										swipeDirY = deltaY;
										swipeStartIndex = position;
										lastSwipeKey = (Key) swipeKeys.get(position);
									}
								} else {
									// The first accepted sample starts a word. For the first
									// nearby key, a letter goes in lower case through
									// addWordSwiperNative and in upper case through
									// addWordDifferentBeginingSwiperNative; for the other keys
									// both cases go through the latter, and characters that are
									// not letters are sent once.
									lastSwipeKey = (Key) swipeKeys.get(position);
									swipeInProgress = true;
									Key[] nearbyKeys = findNearbyKeys(
											tracker,
											(int) event.getX(i),
											(int) event.getY(i),
											lastSwipeKey);
									for (int i2 = 0; i2 < nearbyKeys.length; i2++) {
										if (i2 != 0) {
											if (Character
													.isLetter(nearbyKeys[i2].label
															.charAt(0))) {
												addWordDifferentBeginingSwiperNative(
														swiperHandle,
														Character.toLowerCase(nearbyKeys[i2].label
																.charAt(0)),
														(byte) 1);

												addWordDifferentBeginingSwiperNative(
														swiperHandle,
														Character.toUpperCase(nearbyKeys[i2].label
																.charAt(0)),
														(byte) 1);
											} else {
												addWordDifferentBeginingSwiperNative(
														swiperHandle,
														nearbyKeys[i2].label
																.charAt(0),
														(byte) 1);
											}
										} else {
											if (Character
													.isLetter(nearbyKeys[i2].label
															.charAt(0))) {
												addWordSwiperNative(
														swiperHandle,
														Character.toLowerCase(nearbyKeys[i2].label
																.charAt(0)),
														(byte) 1,
														(byte) 0);

												addWordDifferentBeginingSwiperNative(
														swiperHandle,
														Character.toUpperCase(nearbyKeys[i2].label
																.charAt(0)),
														(byte) 1);
											} else {
												addWordSwiperNative(
														swiperHandle,
														nearbyKeys[i2].label
																.charAt(0),
														(byte) 1,
														(byte) 0);
											}
										}
									}

									swipeStartKey = lastSwipeKey;

									completedSwipeKeys
											.add(lastSwipeKey);
									updated = true;
								}

								lastSwipeX = ((Integer) swipeXs
										.get(position)).intValue();
								lastSwipeY = ((Integer) swipeYs
										.get(position)).intValue();

								if (tracker.swipeWord != null) {
									tracker.swipeWord = null;
								}
								if (tracker.swipeSuggestions != null) {
									tracker.swipeSuggestions = null;
								}

								if (updated) { // Was a new character detected?
									// With at least two completed keys, up to three words are read
									// from list type 0 and, if fewer than three were found, from
									// type 1. Type 2 gives one extra word, taken from the first
									// non-empty index while type 0 is read. An empty string ends
									// each list.
									if (completedSwipeKeys.size() > 1) {
										byte itemsFound = 0;
										byte referenceIndex = 0;
										List<String> words = new ArrayList<String>();
										String tempWord = getCurWordListSwiperNative(
												swiperHandle,
												(byte) 0, (byte) 0);
										String un_word = getCurWordListSwiperNative(
												swiperHandle,
												(byte) 2, (byte) 0);
										while (!tempWord.equals("")
												&& itemsFound < 3) {
											words.add(tempWord);
											itemsFound++;
											tempWord = getCurWordListSwiperNative(
													swiperHandle,
													(byte) 0,
													itemsFound);
											if (un_word.equals("")) {
												un_word = getCurWordListSwiperNative(
														swiperHandle,
														(byte) 2,
														itemsFound);
											}
										}

										if (itemsFound < 3) {
											tempWord = getCurWordListSwiperNative(
													swiperHandle,
													(byte) 1, (byte) 0);
											while (!tempWord.equals("")
													&& itemsFound < 3) {
												words.add(tempWord);
												itemsFound++;
												referenceIndex++;
												tempWord = getCurWordListSwiperNative(
														swiperHandle,
														(byte) 1,
														referenceIndex);
											}
										}

										// Stable reorder: words whose first letter matches
										// swipeStartKey's, ignoring case, move to the front in
										// their order. With start "h", ["go","hi","he"] becomes
										// ["hi","he","go"].
										if (itemsFound > 0) {
											// Words starting with the first
											// swiped letter go to the front.
											byte t = 0;
											for (byte j = 0; j < words
													.size(); j++) {
												if (Character
														.toLowerCase(words
																.get(j)
																.charAt(0)) != Character
														.toLowerCase(swipeStartKey.label
																.charAt(0))) {
													continue;
												}
												if (t != j) {
													String lastWord = words
															.remove(j);
													words.add(t,
															lastWord);
												}
												++t;
											}

											// Here un_word is added even when it is already in the
											// list.
											if (!un_word.equals("")) {
												words.add(un_word);
											}

											// The first word becomes tracker.swipeWord and the
											// rest become its suggestions; the tracker then gets
											// an up event at the center of key index 27.
											if (words.size() > 0) {
												tracker.swipeWord = new StringBuilder(
														words.get(0));
											}
											if (words.size() > 1) {
												tracker.swipeSuggestions = new ArrayList();
												for (byte k = 1; k < words
														.size(); k++) {
													tracker.swipeSuggestions
															.add(words
																	.get(k));
												}
											}

											tracker.onUpEvent(tracker.getKey(27).x
													+ tracker.getKey(27).width
													/ 2,
													tracker.getKey(27).y
															+ tracker.getKey(27).height
															/ 2,
													eventTime);
										}

									}

								}
								// A label is added only when it is not the same object as the last
								// one.
								invalidate();
								if (swipedLetters.size() > 0) {
									if (swipedLetters.get(swipedLetters.size() - 1) != touchedKey.label) {
										swipedLetters.add(touchedKey.label);
									}
								} else {
									swipedLetters.add(touchedKey.label);
								}
							}
						}
					}
				} else {
					// Any action other than a move resets the direction state. For a swipe of two
					// or more samples, pending UI messages are cancelled, and the last key, if not
					// yet completed, is sent with its nearby keys.
					final PointerTracker tracker = getPointerTracker(id);

					lastSwipeX = 0;
					lastSwipeY = 0;
					swipeDirX = 0;
					swipeDirY = 0;
					deltaX = 0;
					deltaY = 0;

					if (swipeKeys.size() > 1) {
						uiHandler.cancelAllMessages();
						final int position = swipeKeys.size() - 1;

						// The last swiped key still has to be passed to the
						// swiper.
						if (completedSwipeKeys.size() > 0
								&& ((Key) completedSwipeKeys
										.get(completedSwipeKeys.size() - 1)).label != ((Key) swipeKeys
										.get(position)).label) {
							Key[] nearbyKeys = findNearbyKeys(
									tracker,
									(Integer) swipeXs.get(position),
									(Integer) swipeYs.get(position),
									(Key) swipeKeys.get(position));

							for (int i2 = 0; i2 < nearbyKeys.length; i2++) {
								if (i2 != 0) {
									addWordSwiperNative(swiperHandle,
											nearbyKeys[i2].label.charAt(0),
											(byte) 1, (byte) 1);
								} else {
									addWordSwiperNative(swiperHandle,
											nearbyKeys[i2].label.charAt(0),
											(byte) 1, (byte) 0);
								}
							}
							completedSwipeKeys.add(swipeKeys
									.get(position));
						}
					}

					if (swipeKeys.size() > 0) {
						// With AnyApplication.saveTraceEnabled set, the points are kept so the next
						// onDraw draws the trail once more and then clears it.
						if (!AnyApplication.saveTraceEnabled) {
							swipeXs.clear();
							swipeYs.clear();
							swipeKeys.clear();
						} else {
							clearSwipeTrail = true;
						}
						// Letters, lastSwipeKey and swipeInProgress are reset even when the points
						// are kept.
						swipedLetters.clear();
						lastSwipeKey = null;
						swipeInProgress = false;
						invalidate();
					}
					if (tracker.swipeWord != null) {
						tracker.swipeWord = null;
					}
					if (tracker.swipeSuggestions != null) {
						tracker.swipeSuggestions = null;
					}
					// A word is built only when two or more keys were completed.
					if (completedSwipeKeys.size() > 1) {
						byte itemsFound = 0;
						byte referenceIndex = 0;

						if (swipePending) {
							final Key[] keys0 = tracker.getKeys();
							int i0;
							// Look for the space key, falling back to a fixed
							// key index.
							for (i0 = keys0.length - 1; i0 > 1; i0--) {
								if (keys0[i0].codes[0] == 32) {
									break;
								}
							}
							// If no key from the last index down to index 2 has code 32, key index
							// 31 is used.
							if (i0 <= 1) {
								i0 = 31;
							}
							final int centerX = tracker.getKey(i0).x
									+ tracker.getKey(i0).width / 2;
							final int centerY = tracker.getKey(i0).y
									+ tracker.getKey(i0).height / 2;
							// swipeRelease is set just before this release;
							// dispatchTouchAction clears it before ordinary releases.
							AnyApplication.swipeRelease = true;
							tracker.onUpEvent(centerX, centerY, eventTime);
							swipePending = false;
						}

						List<String> words = new ArrayList<String>();
						String tempWord = getCurWordListSwiperNative(
								swiperHandle, (byte) 0, (byte) 0);
						String un_word = getCurWordListSwiperNative(
								swiperHandle, (byte) 2, (byte) 0);
						while (!tempWord.equals("")
								&& itemsFound < 3) {
							words.add(tempWord);
							itemsFound++;
							tempWord = getCurWordListSwiperNative(
									swiperHandle, (byte) 0, itemsFound);
							if (un_word.equals("")) {
								un_word = getCurWordListSwiperNative(
										swiperHandle, (byte) 2,
										itemsFound);
							}
						}

						if (itemsFound < 3) {
							tempWord = getCurWordListSwiperNative(
									swiperHandle, (byte) 1, (byte) 0);
							while (!tempWord.equals("")
									&& itemsFound < 3) {
								words.add(tempWord);
								itemsFound++;
								referenceIndex++;
								tempWord = getCurWordListSwiperNative(
										swiperHandle, (byte) 1,
										referenceIndex);
							}
						}

						// With no words at all, swipeWord is made of the completed keys' first
						// codes as characters; codes 104 and 105 give "hi".
						if (itemsFound == 0) {
							tracker.swipeWord = new StringBuilder();
							for (int i2 = 0; i2 < completedSwipeKeys
									.size(); i2++) {
								tracker.swipeWord
										.append((char) ((Key) completedSwipeKeys
												.get(i2)).codes[0]);
							}

						} else {
							byte t = 0;
							for (byte j = 0; j < words.size(); j++) {
								if (Character
										.toLowerCase(words
												.get(j).charAt(0)) != Character
										.toLowerCase(swipeStartKey.label
												.charAt(0))) {
									continue;
								}

								if (t != j) {
									String lastWord = words
											.remove(j);
									words.add(t, lastWord);
								}
								++t;
							}

							// Here un_word is added only when it is not already in the list.
							if (!un_word.equals("")) {
								boolean repeat = true;
								for (int i2 = 0; i2 < words.size()
										&& repeat; i2++) {
									if (un_word.equals(words
											.get(i2).toString())) {
										repeat = false;
									}

								}

								if (repeat) {
									words.add(un_word);
								}
							}

							if (words.size() > 0) {
								tracker.swipeWord = new StringBuilder(
										words.get(0));
							}
							if (words.size() > 1) {
								tracker.swipeSuggestions = new ArrayList();
								for (byte k = 1; k < words.size(); k++) {
									tracker.swipeSuggestions.add(words.get(k));
								}
							}

						}
						// The next swipe first releases the space key after this word.
						swipePending = true;
					}

					// The native swiper is reset whenever any key was completed, so the next swipe
					// starts empty.
					if (completedSwipeKeys.size() > 0) {
						completedSwipeKeys.clear();

						if (0 != swiperHandle) {
							resetSwiperNative(swiperHandle);
						}
					}

					// Every action other than a move then goes through dispatchTouchAction, as it
					// does without word swiping.
					dispatchTouchAction(action, eventTime, x, y,
							tracker);
				}
			} else {
				// Without word swiping, moves go to every pointer's tracker and all other actions
				// to the acting pointer's tracker.
				if (action == MotionEvent.ACTION_MOVE) {
					for (int i = 0; i < pointerCount; ++i) {
						final PointerTracker tracker = getPointerTracker(event
								.getPointerId(i));
						final int x2 = (int) event.getX(i);
						final int y2 = (int) event.getY(i);
						tracker.onMoveEvent(x2, y2);
					}
				} else {
					dispatchTouchAction(action, eventTime, x, y,
							getPointerTracker(id));
				}
			}
		} finally {
			gestureHandler.endBatch();
		}
		return true;
	}

	/**
	 * Closes the handle and sets it to 0, so a second call does nothing.
	 */
	private synchronized void releaseSwiper() {
		if (0 != swiperHandle) {
			closeSwiperNative(swiperHandle);
			swiperHandle = 0;
		}
	}

	/**
	 * Closes a swiper that is still open when the view is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		releaseSwiper();
		super.finalize();
	}

	protected boolean isSwipeAllowed() {
		return false;
	}

	/**
	 * A down on a modifier key releases every other pointer first; the pointer is then pressed and
	 * queued. An up on a modifier releases all others, and an up on a queued pointer releases
	 * older ones first; an up for a pointer not queued is ignored. A cancel drops the pointer
	 * without releasing it.
	 */
	private void dispatchTouchAction(int action, long eventTime, int x, int y,
			PointerTracker tracker) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (tracker.isOnModifierKey(x, y)) {
				touchDispatcher.releaseAllPointersExcept(tracker, eventTime);
			}
			tracker.onDownEvent(x, y, eventTime);
			touchDispatcher.add(tracker);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (tracker.isModifier()) {
				touchDispatcher.releaseAllPointersExcept(tracker, eventTime);
			} else if (touchDispatcher.lastIndexOf(tracker) >= 0) {
				touchDispatcher.releaseAllPointersOlderThan(tracker, eventTime);
			} else {
				break;
			}
			// swipeRelease is cleared before every ordinary release.
			AnyApplication.swipeRelease = false;
			tracker.onUpEvent(x, y, eventTime);
			touchDispatcher.remove(tracker);
			break;
		case MotionEvent.ACTION_CANCEL:
			tracker.onCancelEvent();
			touchDispatcher.remove(tracker);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the first key whose first code is -10, or null when there is none or no keyboard.
	 */
	protected final Key findSpecialKey() {
		if (keyboard == null) {
			return null;
		}
		for (final Key key : keyboard.getKeys()) {
			if (key.codes[0] == -10) {
				return key;
			}
		}

		return null;
	}

	/**
	 * Hides the preview and cancels all pending UI messages. When no popup was showing, it clears
	 * the popup cache and returns true; when one was closed, it returns false and keeps the cache.
	 */
	public final boolean dismissMiniKeyboard() {
		previewPopup.dismiss();
		uiHandler.cancelAllMessages();
		if (!hideMiniKeyboard()) {
			miniKeyboardCache.clear();
			return true;
		}
		return false;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		dismissMiniKeyboard();
	}

	/**
	 * The swipe threshold keys recompute the key metrics. The long-press and multitap timeout keys
	 * close popups and drop all trackers, which getPointerTracker then recreates. DictionaryOnOff
	 * updates the underline and preview text of code -7 keys.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		final Resources res = getResources();
		if (key.equals(res
				.getString(R.string.settings_key_swipe_distance_threshold))
				|| key.equals(res
						.getString(R.string.settings_key_swipe_velocity_threshold))) {
			updateKeyMetrics(res);
			return;
		}
		if (key.equals(res
				.getString(R.string.settings_key_long_press_timeout))
				|| key.equals(res
						.getString(R.string.settings_key_multitap_timeout))) {
			dismissMiniKeyboard();
			pointerTrackers.clear();
			return;
		}

		if (key.equals("DictionaryOnOff")) {
			dictionaryEnabled = sharedPreferences.getBoolean(key, true);
		}

	}

	protected final boolean isMiniKeyboardShowing() {
		return miniKeyboardPopup != null && miniKeyboardPopup.isShowing();
	}

	/**
	 * Returns true only when a popup was showing. It then clears miniKeyboardView so that
	 * onTouchEvent stops forwarding, zeroes the offsets and repaints.
	 */
	protected boolean hideMiniKeyboard() {
		boolean closed = false;
		if (isMiniKeyboardShowing()) {
			miniKeyboardPopup.dismiss();
			miniKeyboardView = null;
			popupOffsetX = 0;
			popupOffsetY = 0;
			invalidateAll();
			closed = true;
		}
		return closed;
	}

	public final boolean closeMiniKeyboardIfShowing() {
		if (miniKeyboardPopup.isShowing()) {
			hideMiniKeyboard();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The bits match EditorInfo.imeOptions. IME_FLAG_NO_ENTER_ACTION (0x40000000) zeroes
	 * imeAction; otherwise the low byte (IME_MASK_ACTION) is kept as the action id that enter-key
	 * labels and icons read.
	 */
	public final void setImeOptions(int imeOptions) {
		if ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
			imeAction = 0;
		} else {
			imeAction = imeOptions & EditorInfo.IME_MASK_ACTION;
		}

		updateKeyLabels();
	}

	/**
	 * Rebuilds every code-10 key from imeAction. It gets the action's icon if getKeyIcon has one,
	 * else the action label; with neither, the enter icon in its empty state. IME_ACTION_SEND has
	 * no icon here, so that key shows label_send_key.
	 */
	private void updateKeyLabels() {
		List<Key> keys = null;

		if (keyboard != null) {
			keys = keyboard.getKeys();
		}

		if (keys != null) {
			// Update the actionID enter key
			for (Key key : keys) {
				if (key.codes != null && key.codes.length > 0
						&& key.codes[0] == 10) {

					// Clear the Key

					key.icon = null;
					key.iconPreview = null;
					key.label = null;
					((LabelledKey) key).shiftedLabel = null;

					// With label and icon cleared, the result depends only on imeAction, not on
					// what the keyboard file gave the key.
					Drawable icon = getKeyIcon(key, false);
					if (icon != null) {
						key.icon = icon;
						key.iconPreview = icon;
					} else {
						key.label = getKeyCodeLabel((LabelledKey) key);
						((LabelledKey) key).shiftedLabel = key.label;
					}

					if (null == key.icon && TextUtils.isEmpty(key.label)) {
						drawableKeyEnter.setState(stateEmpty);
						key.icon = drawableKeyEnter;
						key.iconPreview = drawableKeyEnter;
					}

				}
			}
		}
	}

	/**
	 * Reads the whole en_main raw resource into memory. Streams other than ByteArrayInputStream
	 * are copied in 1 KB chunks; a ByteArrayInputStream is read in one call of available() bytes.
	 * The stream is closed in every case.
	 */
	private void loadSwiperDictionary() throws IOException {
		final Resources r = getResources();
		InputStream is = r.openRawResource(R.raw.en_main);

		byte[] b;
		try {
			if (!(is instanceof ByteArrayInputStream)) {
				final ByteArrayOutputStream os = new ByteArrayOutputStream();
				{
					final byte[] buffer = new byte[1024];
					for (int count; (count = is.read(buffer, 0, buffer.length)) != -1;) {
						os.write(buffer, 0, count);
					}
				}
				b = os.toByteArray();
			} else {
				int available = is.available();
				b = new byte[available];
				is.read(b, 0, available);
			}
		} catch (IOException e) {
			e.printStackTrace();
			b = null;
		} finally {
			is.close();
		}

		// clear() only resets the old buffer's position and limit; the field then points to a new
		// direct buffer in native byte order.
		if (swiperDictBuffer != null)
			((Buffer) swiperDictBuffer).clear();

		swiperDictBuffer = ByteBuffer.allocateDirect(b.length).order(
				ByteOrder.nativeOrder());
		swiperDictBuffer.put(b);
		// The new handle replaces swiperHandle; setKeyboardWithOffset closes any old one before
		// calling this.
		swiperHandle = openSwiperNative(swiperDictBuffer, 3, 3, 3);
	}

	/**
	 * Tries getDrawable up to five times and asks MemoryManager to release memory after each
	 * OutOfMemoryError. It returns null once five attempts have failed or releaseMemory returned
	 * false.
	 */
	private static Drawable loadDrawableSafely(TypedArray a, int index) {
		MemoryManager.getInstance().reset();
		boolean retry = true;
		int attempt = 0;
		while (true) {
			try {
				return attempt < 5 && retry ? a.getDrawable(index) : null;
			} catch (OutOfMemoryError e) {
				Log.w("ASKKbdViewBase",
						"WOW! No memory to paint stuff... I'll try to release some.");
				retry = MemoryManager.getInstance().releaseMemory();
				attempt++;
			}
		}
	}

	static void showPreview(final AnyKeyboardBaseView view,
			final int keyIndex, final PointerTracker tracker) {
		final Key key = tracker.getKey(keyIndex);
		// Nothing is shown for an index with no key, or when previews are off.
		if (key == null || !view.previewEnabled) {
			return;
		}
		CharSequence label;
		// Code -7 keys show the prediction text for the current dictionary state, and the ko
		// keyboard shows the drawn label; other keys use the tracker's preview text.
		if (key.codes[0] == -7) {
			if (view.dictionaryEnabled) {
				label = view.context.getString(R.string.keyboard_prediction_off);
			} else {
				label = view.context.getString(R.string.keyboard_prediction_on);
			}
		} else if (view.keyboard.getKeyboardName().equals(
				AnyApplication.getInstance().getResources()
						.getString(R.string.ko))) {
			label = view.getKeyLabel((LabelledKey) key);
		} else {
			// Shifted previews go through ThaiCharMapper.convert; the ko keyboard uses the
			// drawn key label instead.
			label = tracker.getPreviewText(key, view.keyboard.isShifted());
			if (view.keyboard.isShifted() && !TextUtils.isEmpty(label)) {
				label = ThaiCharMapper.convert(label.toString());
			}
		}

		int contentWidth;
		int contentHeight;
		// An empty label shows the preview icon instead; the content is at least the key's size.
		if (TextUtils.isEmpty(label)) {
			final Drawable icon = view.getKeyIcon(key, true);
			view.previewIcon.setImageDrawable(icon);
			view.previewText.setText(null);
			view.previewIcon.measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			contentWidth = Math.max(view.previewIcon.getMeasuredWidth(), key.width);
			contentHeight = Math.max(view.previewIcon.getMeasuredHeight(), key.height);
		} else {
			view.previewIcon.setImageDrawable(null);
			view.previewText.setText(label);
			// Multi-character labels on single-code keys, and any key with code 39, use three
			// quarters of previewTextSizeLong after integer division, so 50 gives 50 / 4 * 3 = 36.
			// Their width is at least five sixths of the key width.
			if (label.length() > 1 && key.codes.length < 2
					|| key.codes[0] == 39) {
				view.previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.previewTextSizeLong / 4 * 3);
				view.previewText.measure(
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				contentWidth = Math.max(view.previewText.getMeasuredWidth(),
						key.width / 6 * 5);
				contentHeight = Math.max(view.previewText.getMeasuredHeight(), key.height);
			} else {
				view.previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.previewTextSize);
				view.previewText.measure(
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				contentWidth = Math.max(view.previewText.getMeasuredWidth(), key.width);
				contentHeight = Math.max(view.previewText.getMeasuredHeight(), key.height);
			}
		}

		// Container and background padding are added up once and stored in previewPaddingX and
		// previewPaddingY.
		if (view.previewPaddingY < 0) {
			view.previewPaddingX = view.previewContainer.getPaddingLeft()
					+ view.previewContainer.getPaddingRight();
			view.previewPaddingY = view.previewContainer.getPaddingTop()
					+ view.previewContainer.getPaddingBottom();
			if (view.previewBackground != null) {
				final Rect padding = new Rect();
				view.previewBackground.getPadding(padding);
				view.previewPaddingX += padding.left + padding.right;
				view.previewPaddingY += padding.top + padding.bottom;
			}
		}

		int popupWidth = contentWidth + view.previewPaddingX;
		int popupHeight = contentHeight + view.previewPaddingY;
		if (view.previewBackground != null) {
			popupWidth = Math.max(view.previewBackground.getMinimumWidth(), popupWidth);
			popupHeight = Math.max(view.previewBackground.getMinimumHeight(), popupHeight);
		}

		// The popup is centered over the key and placed previewVerticalGap above it. A key at x
		// 100 and 80 wide with a popup 120 wide gives popupX 100 - 20 = 80.
		int popupX = key.x - (popupWidth - key.width) / 2;
		int popupY = key.y - popupHeight - view.previewVerticalGap;
		view.uiHandler.removeMessages(UiHandler.MSG_HIDE_PREVIEW);
		// Worked out on first use and reused after that; for a popup view it includes
		// miniKeyboardX and miniKeyboardY.
		if (view.previewLocation == null) {
			view.previewLocation = new int[] { 0, 0 };
			view.getLocationInWindow(view.previewLocation);
			view.previewLocation[0] += view.miniKeyboardX;
			view.previewLocation[1] += view.miniKeyboardY;
			final int[] screenLocation = new int[2];
			view.getLocationOnScreen(screenLocation);
			view.screenY = screenLocation[1];
		}
		popupX += view.previewLocation[0];
		popupY += view.previewLocation[1];

		// Above the screen: move the preview beside the key instead.
		if (view.screenY + popupY < 0) {
			// Keys in the left half move the preview 2.5 key widths right, and others left, so an
			// 80 px key shifts it 200 px. popupY then moves down by the popup's height.
			popupX = key.x + key.width <= view.getWidth() / 2 ? popupX
					+ (int) (key.width * 2.5) : popupX
					- (int) (key.width * 2.5);
			popupY += popupHeight;
		}

		// A showing preview is moved and resized; otherwise it is sized and shown anchored to
		// parentView.
		if (view.previewPopup.isShowing()) {
			view.previewPopup.update(popupX, popupY, popupWidth, popupHeight);
		} else {
			view.previewPopup.setWidth(popupWidth);
			view.previewPopup.setHeight(popupHeight);
			view.previewPopup.showAtLocation(view.parentView, Gravity.NO_GRAVITY,
					popupX, popupY);
		}
		// openMiniKeyboard can place popups at this y.
		view.previewY = popupY;
		view.previewContainer.setVisibility(View.VISIBLE);
		if (view.previewBackground != null) {
			view.previewBackground.setState(key.popupResId != 0 ? stateLongPressable
					: EMPTY_STATE_SET);
		}
	}

	/**
	 * Opens the key's popup with a made-up down event. On success this view's pressed keys are
	 * released and the pointer is marked for forwarding to the popup. Its tracker is marked as
	 * processed and removed from touchDispatcher.
	 */
	static boolean openPopupForKey(final AnyKeyboardBaseView view,
			final int keyIndex, final PointerTracker tracker) {
		boolean opened = false;
		final Key key = tracker.getKey(keyIndex);
		if (key != null) {
			opened = view.openMiniKeyboard(view.getContext(), key, false, true);
			if (opened) {
				view.clearPointers();
				view.trackedPointerId = tracker.pointerId;
				tracker.setAlreadyProcessed();
				view.touchDispatcher.remove(tracker);
			}
		}
		return opened;
	}

	private native int openArraySwiperNative(int InputWidth, int InputHeight,
			int KeyCount);

	/**
	 * Native calls into the library loaded by the static block; all except the openers take the
	 * handle from openSwiperNative.
	 */
	private native int openSwiperNative(ByteBuffer buffer, int InputWidth,
			int InputHeight, int KeyCount);

	private native int addWordSwiperNative(int SwipeHandle, char Key,
			byte firstKey, byte lastKey);

	private native int addWordDifferentBeginingSwiperNative(int SwipeHandle,
			char Key, byte firstKey);

	private native void closeSwiperNative(int SwipeHandle);

	/**
	 * onTouchEvent reads WordType 0, 1 and 2 as three separate lists, with wordIndex as the
	 * position in a list; an empty string marks the end of a list.
	 */
	private native String getCurWordListSwiperNative(int SwipeHandle,
			byte WordType, byte wordIndex);

	private native void resetSwiperNative(int SwipeHandle);

}
