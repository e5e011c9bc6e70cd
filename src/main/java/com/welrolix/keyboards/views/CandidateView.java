/*
 * Shows a horizontal strip of word suggestions for the keyboard and turns taps, drags and
 * selection calls into commits on the owning AnySoftKeyboard. setSuggestions fills the list,
 * falling back to four prefixed key-code entries when it gets no words. onDraw lays out and paints
 * the list, storing each cell's width and offset; the touch handler, pickSuggestion and the select
 * and page methods then read those arrays back. With a hardware keyboard exposed, words flow
 * across numbered pages of cell-width multiples; otherwise a fixed row of slots is drawn.
 * setKeyboard must be called before drawing or setting suggestions, since both dereference the
 * keyboard.
 */
package com.welrolix.keyboards.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.SyneTec.android.ZenneRa.AnyApplication;
import com.SyneTec.android.ZenneRa.R;
import com.SyneTec.android.ZenneRa.StyleableAttrs;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.dictionaries.AutoCorrectFlags;
import com.welrolix.dictionaries.DictionaryManager;
import com.welrolix.themes.StyleContext;
import com.welrolix.themes.StyleProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@SuppressLint("WrongCall")
public class CandidateView extends View {

    /**
     * Caps how many entries setSuggestions copies, and sizes the widths and offsets arrays so
     * every copied entry has a slot.
     */
    private static final int MAX_SUGGESTIONS = 300;
    /**
     * Used two ways: as the number of pixels onDraw scrolls per frame toward scrollTarget, and as
     * the step by which pageIndex, and so the number of entries laid out, grows or shrinks per
     * page.
     */
    private static final int SCROLL_PIXELS = 20;
    /**
     * Number of word slots drawn in one row when no hardware keyboard is exposed.
     */
    private static final int NUM_SUGGESTIONS = 3;
    /**
     * Margins to apply for every suggestion.
     */
    private static final float HORIZONTAL_PADDING = 10;

    /**
     * Marks touchX as holding no touch, which disables the hit tests in onDraw.
     */
    private static final int OUT_OF_BOUNDS_X_VALUE = -1;

    /**
     * Owner that receives commits and key codes and owns the dnd button; must be set before onDraw
     * or setSuggestions run.
     */
    private AnySoftKeyboard keyboard;

    /**
     * Set in the constructor by comparing the theme preference with two resource strings; they
     * pick the background colour and the icon set for key entries.
     */
    boolean woodTheme;
    boolean pinkTheme;

    /**
     * Both are reassigned every time onDraw draws a key entry; scaledIcon is the size actually
     * painted.
     */
    Bitmap iconBitmap;
    Bitmap scaledIcon;

    /**
     * Gates every use of scrollAnimator, which is only created on Ice Cream Sandwich or later.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Entries currently shown, held as CharSequence; setSuggestions may reorder them, and
     * listIndex maps them back to the caller's order.
     */
    private ArrayList suggestions = new ArrayList();
    /**
     * Four entries of keyPrefix followed by a key code, shown as icons whenever setSuggestions
     * receives an empty or null list.
     */
    private final ArrayList defaultSuggestions = new ArrayList();

    /**
     * Marks an entry as a key rather than a word; the text after the prefix is parsed with
     * Integer.parseInt when the entry is drawn or tapped.
     */
    private String keyPrefix = "#_Key_#";

    /**
     * Half the divider's intrinsic width, set on the first draw so dividers are centred on cell
     * boundaries.
     */
    int dividerHalfWidth = 0;

    /**
     * Whether the suggestions are currently expanded.
     */
    private boolean expanded;

    /**
     * True only after setSuggestions got a non-empty list; when false, onDraw draws the four
     * default key entries.
     */
    private boolean suggestionsActive = false;

    public int layoutMode = 1;

    public int scrollMode = 0;

    private Resources resources;

    /**
     * Scroll X that onDraw moves toward in SCROLL_PIXELS steps; the animate methods set it to the
     * page they scroll to.
     */
    private int scrollTarget;
    /**
     * Grows or shrinks by SCROLL_PIXELS per page and never drops below 0; onDraw lays out at most
     * pageIndex + SCROLL_PIXELS entries.
     */
    int pageIndex = 0;

    /**
     * X position of the last touch, or -1.
     */
    private int touchX = OUT_OF_BOUNDS_X_VALUE;

    /**
     * Pressed-state background drawn behind the cell under the finger.
     */
    private final Drawable selectorDrawable;

    /**
     * Width of each suggestion cell.
     */
    private final int[] widths = new int[MAX_SUGGESTIONS];
    /**
     * Left X of each cell in content coordinates, written by onDraw; isAtLineStart, pageRight and
     * pageLeft detect page starts by testing these against multiples of the view width.
     */
    private final int[] offsets = new int[MAX_SUGGESTIONS];
    /**
     * A ninth of the view width, set in onSizeChanged; hardware-mode cells are whole multiples of
     * it.
     */
    private int cellWidth = 0;

    // Indices that correspond to starts of the line in suggestions array
    private ArrayList lineStarts = new ArrayList();

    /**
     * Whether the suggestions are completions; otherwise picked words are recorded.
     */
    private boolean typed;
    /**
     * The typedWordValid flag from setSuggestions; onDraw uses it to choose which slot gets the
     * selected colour.
     */
    private boolean keepFirst;
    /** Whether setSuggestions moved the first word to the middle slot, swapping entries 0 and 1. */
    private boolean firstMoved;

    /**
     * Whether there is a selected choice currently
     */
    private boolean hasSelection;

    /**
     * Stays null below Ice Cream Sandwich; isAnimating checks the platform level before touching
     * it.
     */
    private ValueAnimator scrollAnimator;

    SharedPreferences prefs;
    /**
     * Paints used to render the text.
     */
    private final Paint textPaint;
    /**
     * Paint for the page number labels, at half the word font size.
     */
    private final Paint subTextPaint;

    /**
     * The extra spacing on the left and right of text.
     */
    private final float textInset;
    /**
     * Paint color for the selected text.
     */
    private final int selectedColor;
    /**
     * Paint color for normal text
     */
    private final int normalColor;
    /**
     * Paint color for other suggestions text.
     */
    private final int otherColor;
    /**
     * Divider drawn between suggestions.
     */
    private Drawable divider;

    /**
     * Index of the highlighted entry; -1 when setSuggestions is told there is no minimal
     * suggestion, which makes getSelectedSuggestion return null.
     */
    private int selectedIndex = 0;
    /**
     * Index of the entry under the finger, found by onDraw's hit test; -1 once the touch is
     * finished.
     */
    private int pressedIndex;
    /**
     * Background padding, loaded on the first draw.
     */
    private Rect padding;

    /**
     * touching only controls whether the pressed background is drawn; pressedWord is what
     * onTouchEvent commits on release or on a drag to the top edge.
     */
    private boolean touching = false;
    private CharSequence pressedWord;

    private CharSequence hintText;

    /**
     * Base text size; the fit-to-slot path shrinks textPaint temporarily and restores it to this
     * value.
     */
    private float fontSize;

    /**
     * Total laid-out width, reset at the start of each draw; it is the scroll range and the limit
     * for paging right.
     */
    private int contentWidth;

    /**
     * Minimum width of an individual suggestion in the scroll list.
     */
    private final int minTouchWidth;

    /**
     * When set, touches do not pick a suggestion.
     */
    boolean ignoreTouch;

    /**
     * Set when a word is picked from the strip; wasSuggestionPicked reports and clears it.
     */
    private boolean suggestionPicked;

    /**
     * Loads the theme colours, divider and background colour, builds the paints and the gesture
     * detector, and prepares the fallback key entries.
     */
    public CandidateView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        resources = context.getResources();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
            selectorDrawable =
                  context.getResources().getDrawable(R.drawable
                          .list_selector_background_pressed);
        // The animator is only created where ValueAnimator exists, so every later use is guarded
        // by the same platform check.
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrollAnimator = new ValueAnimator();
        }
        hintText =  context.getString(R.string.hint_add_to_dictionary);
        // Fallback entries for an empty suggestion list; each is drawn as an icon and, when
        // tapped, sends its number to handleKeyCode.
        defaultSuggestions.add(keyPrefix + -26);
        defaultSuggestions.add(keyPrefix + -120);
        defaultSuggestions.add(keyPrefix + -4);
        defaultSuggestions.add(keyPrefix + -100);

        StyleContext style = StyleProvider.getCurrentStyle(context);
        // Attributes are read by their position in StyleableAttrs.keyboardThemeAttrs, resolved
        // against the current style's package and theme.
        TypedArray styledAttrs = style.getPackageContext().obtainStyledAttributes(attrs,
                StyleableAttrs.keyboardThemeAttrs, 0, style.getThemeResId());

        int normalColorFallBack =
                context.getResources().getColor(R.color.candidate_normal);
        int selectedColorFallBack =
                context.getResources().getColor(R.color.candidate_recommended);
        int selectColorFallBack =
                context.getResources().getColor(R.color.candidate_select);
        int otherColorFallBack =
                context.getResources().getColor(R.color.candidate_other);
        fontSize = context.getResources().
                getDimensionPixelSize(R.dimen.candidate_font_height_2);
        int normalColor = normalColorFallBack;
        int otherColor = otherColorFallBack;

        String keyboardTheme = prefs.
                getString("settings_key_keyboard_theme_key",
                        context.getResources().
                                getString(R.string.
                                        settings_default_keyboard_theme_key));

        woodTheme = keyboardTheme.
                equals(context.
                        getResources().
                        getString(R.string.settings_select_keyboard_theme_key_2));

        pinkTheme = keyboardTheme.
                equals(context.
                        getResources().
                        getString(R.string.settings_select_keyboard_theme_key_4));

        // Any failure while reading the styled attributes leaves the resource fallbacks in place
        // and only prints the stack trace.
        try {
            normalColor = styledAttrs.getColor(28,
                    normalColorFallBack);
            styledAttrs.getColor(29,
                    selectedColorFallBack);
             otherColor = styledAttrs.getColor(30,
                    otherColorFallBack);
            divider = styledAttrs.getDrawable(33);
            Drawable candidateViewBackground = styledAttrs.getDrawable(32);
            // The theme drawable is only tested for null: without one the strip is black, and with
            // one a fixed colour is chosen by theme.
            if(candidateViewBackground==null){
                setBackgroundColor(0xFF000000);
            }else if(woodTheme){
                setBackgroundColor(0xFF3C0F00);
            }else if(pinkTheme){
                setBackgroundColor(0xFF5E463F);
            }else {setBackgroundColor(0xFF535353);}



        } catch (Exception e) {
            e.printStackTrace();
        }

        textInset = HORIZONTAL_PADDING;

        // Recycled right after the try block, so no attribute may be read from it later.
        styledAttrs.recycle();

        this.normalColor = normalColor;
        // The selected colour always comes from the candidate_select resource, whatever the theme
        // says.
        selectedColor = selectColorFallBack;
        this.otherColor = otherColor;

        // A theme without a divider drawable gets the dark divider from the app's resources.
        if (divider == null) {
            divider = context.getResources().getDrawable(
                    R.drawable.dark_suggestions_divider);
        }

        textPaint = new Paint();
        textPaint.setColor(this.normalColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(fontSize);
        textPaint.setStrokeWidth(0);
        textPaint.setTextAlign(Paint.Align.CENTER);

        subTextPaint = new Paint();
        subTextPaint.setColor(this.otherColor);
        subTextPaint.setAntiAlias(true);
        subTextPaint.setTextSize(fontSize/2);

        minTouchWidth = (int) context.getResources().getDimension(R.dimen.candidate_min_touchable_width);
        // Sees every touch first; when it consumes one, onTouchEvent returns before its own
        // handling runs.
        gestureDetector = new GestureDetector(new CandidateGestureListener(this, minTouchWidth));
        // Without this a View that has no background would skip onDraw.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        scrollTo(0, getScrollY());
    }

    /**
     * Construct a CandidateView for showing suggested words for completion.
     * @param context
     * @param attrs
     */
    public CandidateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void setKeyboard(AnySoftKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 1080 px wide strip gives cells of 120 px.
        cellWidth = w / 9;
    }

    public final boolean hasSuggestions() {
        return suggestionsActive;
    }

    public final List getSuggestions() {
        return suggestions;
    }

    /**
     * Returns null when there is no selection, the index is -1 or past the end, or only the
     * default key entries are shown.
     */
    public final CharSequence getSelectedSuggestion() {
        return (selectedIndex >= 0 && suggestionsActive &&(selectedIndex < suggestions.size())
                        && suggestions!=null)
                ? (CharSequence) suggestions.get(selectedIndex) : null;
    }

    /**
     * Read-and-clear: a second call returns false until another word is picked.
     */
    public final boolean wasSuggestionPicked() {
        boolean picked = suggestionPicked;
        suggestionPicked = false;
        return picked;
    }

    /**
     * Returns false unless expanded is set; clearing the suggestions also resets expanded.
     */
    public final boolean collapseIfExpanded() {
        if (!expanded) return false;
        clearSuggestions();
        return true;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    @Override
   protected void onDraw(Canvas canvas) {
        if(canvas != null){
            super.onDraw(canvas);
        }
        contentWidth = 0;

        final int height = getHeight();
        // Padding and divider bounds are computed once, on the first draw, and reused afterwards.
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(padding);
            }
            divider.setBounds(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
            dividerHalfWidth = (divider.getIntrinsicWidth()/2);

        }
        int y;
        // Top of the divider so that it is vertically centred in the strip.
        int dividerY = (height - divider.getMinimumHeight()) / 2 ;
        // Number of suggestions to lay out: up to the end of the current page
        int count = (this.pageIndex+SCROLL_PIXELS<suggestions.size()) ? this.pageIndex+SCROLL_PIXELS : suggestions.size();

        final Drawable selectorDrawable = this.selectorDrawable;

        final Rect padding = this.padding;
        final Paint paint = this.textPaint;
        final Paint subPaint = this.subTextPaint;
        final int touchX = this.touchX;
        final int scrollX = getScrollX();
        // While ignoreTouch is set, the hit tests below are skipped, so nothing is highlighted or
        // recorded as pressed.
        final boolean scrolled = ignoreTouch;
        final boolean typedWordValid = keepFirst;

        // end position of the previous suggestion within its line
        int lineEnd = 0;
        // Number shown in the label of each word, restarting at 0 on each new page.
        int k = 0;

        // clear up the array indices that correspond to starts of lines for writing new lines
        lineStarts.clear();
        int x = 0; // horizontal position of the next suggestion
        // The dnd button shows only when the first entry is a key entry, the soft keyboard is in
        // use and the "dnd" preference is on; otherwise it is hidden and, with the preference off,
        // the window position is reset.
        if (suggestions.size() != 0) {
            CharSequence suggestion = (CharSequence) suggestions.get(0);
            if (suggestion.toString()
                    .startsWith(keyPrefix) && (!keyboard.isHardKeyboardExposed()) && (prefs.getBoolean("dnd", false))) {
                keyboard.dndButton.setVisibility(View.VISIBLE);
            } else {
                keyboard.dndButton.setVisibility(View.GONE);
                if (!prefs.getBoolean("dnd", false))
                    keyboard.resetWindowY();
            }
        }
        // An exposed hardware keyboard always hides the dnd button and resets the window, even
        // after the check above showed it.
        if (keyboard.isHardKeyboardExposed()) {
            keyboard.dndButton.setVisibility(View.GONE);
            keyboard.resetWindowY();
        }
        // Hardware mode: key entries are skipped, and each word gets a numbered label and a cell
        // wide enough for both.
        if (keyboard.isHardKeyboardExposed()) {

            for (int i = 0; i < count; i++) {
                if (suggestions.size() == 0) return;

                CharSequence suggestion = (CharSequence) suggestions.get(i);

                // Skipped entries do not advance x or the label number, so they take up no space.
                if (suggestion == null || suggestion.toString().startsWith(keyPrefix)) {
                    continue;
                }
                // 　マルチキャンデイト表示
                final int wordLength = suggestion.length();

                if (hasSelection && i == selectedIndex) {
                    paint.setColor(selectedColor);
                } else {
                    paint.setColor(normalColor);
                }

                String outNum = " " + String.valueOf(k + 1) + ". ";
                float outNumWidth = subPaint.measureText(outNum);
                float wordWidth = paint.measureText(suggestion.toString());
                float textWidth = outNumWidth + wordWidth;

                // Rounds the text width up to a whole number of cells. For example, with cellWidth
                // 120, a width of 250 gives 3 cells, 360 px, and a width of 240 gives exactly 240;
                // spaceWidth for 250 is (360 - 250) / 2 = 55.
                int charWidth;
                if (((int) textWidth) % cellWidth == 0) {
                    charWidth = ((int) textWidth) / cellWidth;
                    charWidth = cellWidth * charWidth;
                } else {
                    charWidth = ((int) textWidth) / cellWidth + 1;
                    charWidth = cellWidth * charWidth;
                }

                int spaceWidth = (charWidth - (int) textWidth) / 2;

                // A word whose last pixel wraps past the page edge is moved to the next page start.
                // For example, with width 1080, x 960 and charWidth 240, (960 + 240 - 1) % 1080 =
                // 119, which is below lineEnd 960. So x becomes 1199 / 1080 * 1080 = 1080,
                // numbering restarts at 1, and i is recorded as a line start. A word ending
                // exactly at the edge stays, with lineEnd 1080, and the next word starts the page.
                if ((x + charWidth - 1) % getWidth() < lineEnd) {
                    outNum = " 1.";
                    x = (x + charWidth - 1) / getWidth() * getWidth();
                    k = 0;
                    // 現在のIndex は lineの初めにあるので追加する
                    lineStarts.add(Integer.valueOf(i));
                }
                // One past the last pixel of this word within its page, so the next word can
                // detect a wrap.
                lineEnd = (x + charWidth - 1) % getWidth() + 1;

                // Remember the width and position of the word
                widths[i] = charWidth;
                offsets[i] = x;

                // If touch happened on this word, draw a background for it...
                if (touchX != OUT_OF_BOUNDS_X_VALUE && !scrolled && touchX + scrollX >= x &&
                        touchX + scrollX < x + charWidth) {
                    // touchX is relative to the view, so scrollX is added to compare it in content
                    // coordinates; the highlight is only painted while the finger is down, but
                    // pressedWord is recorded either way.
                    if (canvas != null && !expanded && touching) {
                        canvas.translate(x, 0);
                        selectorDrawable.setBounds(0, padding.top, charWidth, height);
                        selectorDrawable.draw(canvas);
                        canvas.translate(-x, 0);
                    }
                    pressedWord = suggestion;
                    pressedIndex = i;
                }

                if (canvas != null) {
                    // A settings flag chooses between drawText and a centred StaticLayout for the
                    // text.
                    if (AnyApplication.getSettings().useDrawText()) {

                        // Centres the baseline vertically: height 120, text size 40 and descent 10
                        // give (120 + 40 - 10) / 2 = 75.
                        y = (int) (height + textPaint.getTextSize() - textPaint.descent()) / 2;
                        canvas.drawText(outNum, x + spaceWidth, y, subPaint);
                        // textPaint is centre-aligned, so the word's centre is the cell centre
                        // pushed right by half the label width, keeping label and word centred
                        // together.
                        canvas.drawText(suggestion, 0, wordLength, x + charWidth / 2 + outNumWidth / 2, y, paint);

                    } else {
                        // The layout is placed by its top-left corner, hence a top offset instead
                        // of a baseline and a shift left by textInset.
                        y = (int) (height - textPaint.getTextSize()
                                + textPaint.descent()) / 2;
                        float displayX = (float) (x + charWidth / 2) - textInset;
                        float displayY = (float) (y - padding.bottom - padding.top);
                        canvas.translate(displayX, displayY);
                        TextPaint textPaint = new TextPaint(paint);
                        StaticLayout textLayout = new StaticLayout(suggestion, textPaint, charWidth,
                                Layout.Alignment.ALIGN_CENTER, 0, 0, false);
                        textLayout.draw(canvas);

                        canvas.translate(-displayX, -displayY);
                    }
                    // Draw a divider after the suggestion
                    paint.setColor(otherColor);
                    // Moves to the cell's right edge minus half the divider width so the divider
                    // straddles the boundary; the matching translate below undoes it.
                    canvas.translate((x + charWidth) - dividerHalfWidth, 0);

                    if (count > 1) {
                        if (!expanded) { // A special case where the divider should not be drawn
                            canvas.translate(0, dividerY);
                            divider.draw(canvas);
                            canvas.translate(0, -dividerY);
                        }
                    }
                    canvas.translate((-x - charWidth) + dividerHalfWidth, 0);

                }
                // Resets the typeface each iteration so every entry starts from the default.
                paint.setTypeface(Typeface.DEFAULT);
                x += charWidth;
                k++;

            }

        } else {

            // Soft keyboard mode: countTemp keeps the laid-out count, while count becomes the
            // number of slots, which is four for the default key entries and three for words.
            int countTemp = count;
            if (!suggestionsActive) {
                count = NUM_SUGGESTIONS + 1;
            } else {
                if (countTemp > 0) count = NUM_SUGGESTIONS;
                else count = 0;
            }

            for (int i = 0; i < count; i++) {
                if (suggestions.size() == 0) return;
                CharSequence suggestion;
                // With one entry every slot reads entry 0; with two entries the third slot reads
                // entry 1. shouldDraw below decides which of these repeats are painted.
                if (countTemp == 1) suggestion = (CharSequence) suggestions.get(0);
                else if (countTemp == 2 && i == 2) {
                    suggestion = (CharSequence) suggestions.get(1);
                } else {
                    suggestion = (CharSequence) suggestions.get(i);
                }

                if (suggestion != null) {
                    // Key entries make the divider fully transparent, so the icon row has no
                    // visible dividers; words restore it to opaque.
                    if (suggestion.toString().startsWith(keyPrefix)) {
                        divider.setAlpha(0);
                    } else {
                        divider.setAlpha(255);
                    }
                    if (suggestion.toString().startsWith(keyPrefix)) {
                        int suggKeyCode = Integer.parseInt(suggestion.subSequence(keyPrefix.length()
                                        , suggestion.length()).
                                toString());

                        // The icon is chosen by theme and parsed key code; a code matching no case
                        // keeps the bitmap from the previous draw.
                        if (pinkTheme) {
                            switch (suggKeyCode) {
                                case -26:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.test_emoji_pink);
                                    break;
                                case -4:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.candidate_voice);
                                    break;
                                case -120:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.utility_keyboard);
                                    break;
                                case -100:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.candidate_settings);
                                    break;
                            }
                        } else if (woodTheme) {
                            switch (suggKeyCode) {
                                case -26:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.test_emoji_wood);
                                    break;
                                case -4:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.candidate_voice_wood);
                                    break;
                                case -120:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.utility_wood);
                                    break;
                                case -100:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.candidate_settings_wood);
                                    break;
                            }
                        } else {
                            switch (suggKeyCode) {
                                case -26:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.test_emotion1);
                                    break;
                                case -4:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.candidate_voice);
                                    break;
                                case -120:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.utility_keyboard);
                                    break;
                                case -100:
                                    iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.candidate_settings);
                                    break;
                            }
                        }

                        int candidateContainerHeight = (int) getResources().getDimension(R.dimen.candidate_strip_height);

                        // For a strip taller than 59 px, icons shorter than 50 px are scaled to
                        // 0.8, so a 40 x 40 icon becomes 32 x 32; otherwise they are scaled to
                        // half size.
                        int candidateHeight = candidateContainerHeight - 9;

                        if (candidateHeight > 50 && iconBitmap.getHeight() < 50)
                            scaledIcon = Bitmap.createScaledBitmap(iconBitmap, (int) (iconBitmap.getWidth() * 0.8), (int) (iconBitmap.getHeight() * 0.8), true);
                        else
                            scaledIcon = Bitmap.createScaledBitmap(iconBitmap, (int) (iconBitmap.getWidth() * 0.5), (int) (iconBitmap.getHeight() * 0.5), true);
                        final int wordLength = suggestion.length();

                        paint.setColor(normalColor);
                        if (hasSelection && ((i == 1 && !typedWordValid)
                                || (i == 0 && typedWordValid))) {
                            paint.setColor(selectedColor);
                        } else if (i != 0 || (wordLength == 1 && countTemp > 1)) {
                            paint.setColor(otherColor);
                        }

                        // Icon cell widths are cached: they are computed only while widths[i] is
                        // 0, which clearSuggestions restores. For example, a 48 px wide icon gives
                        // 73 with the larger padding and 58 with the smaller.
                        int wordWidth = widths[i];
                        if (wordWidth == 0) {
                            if (candidateHeight > 50 && iconBitmap.getHeight() < 50) {
                                wordWidth = iconBitmap.getWidth() + 25;
                            } else {
                                wordWidth = iconBitmap.getWidth() + 10;
                            }
                            widths[i] = wordWidth;
                        }
                        offsets[i] = x;
                        // If touch happened on this icon, draw it highlighted...
                        if (touchX != OUT_OF_BOUNDS_X_VALUE && !scrolled && touchX + scrollX >= x &&
                                touchX + scrollX < x + wordWidth) {

                            // While pressed, the icon is drawn a second time at the same spot as
                            // the normal drawing below.
                            if (canvas != null && !expanded) {
                                canvas.translate(x, 0);
                                canvas.drawBitmap(scaledIcon, 20, ((height) - scaledIcon.getHeight()) / 2, null);
                                canvas.translate(-x, 0);
                            }
                            pressedWord = suggestion;
                            pressedIndex = i;
                        }

                        if (canvas != null) {
                            if (AnyApplication.getSettings().useDrawText()) {
                                // Both branches place the icon 20 px into its cell and centre it
                                // vertically.
                                canvas.drawBitmap(scaledIcon, x + 20, ((height) - scaledIcon.getHeight()) / 2, null);
                            } else {
                                canvas.translate(x, 0);
                                canvas.drawBitmap(scaledIcon, 20, ((height) - scaledIcon.getHeight()) / 2, null);
                                canvas.translate(-x, 0);
                            }

                            paint.setColor(otherColor);
                            // Unlike the word cells, the divider here starts exactly at the cell
                            // edge, without the half-width shift.
                            canvas.translate(x + wordWidth, 0);
                            // Draw a divider after the icon
                            if (countTemp > 1) {
                                if (!expanded) { // A special case where the divider should not be drawn
                                    canvas.translate(0, dividerY);
                                    divider.draw(canvas);
                                    canvas.translate(0, -dividerY);
                                }
                            }
                            canvas.translate(-x - wordWidth, 0);
                        }
                        paint.setTypeface(Typeface.DEFAULT);
                        x += wordWidth;

                    } else {
                        // Word slots: colour depends on the slot, on keepFirst and on
                        // hasSelection, and may set selectedIndex.
                        final int wordLength = suggestion.length();
                        // With a single entry only the middle slot is painted, in the selected
                        // colour, and selectedIndex points at entry 0.
                        if (countTemp == 1) {
                            if (i == 1) {
                                selectedIndex = 0;
                                paint.setColor(selectedColor);
                            }
                        } else {

                            // The slot that is highlighted sets selectedIndex to 1. Only slot 1
                            // ever gets the selected colour here: when keepFirst holds, slot 0 is
                            // drawn in the normal colour whether or not it is a one-letter word
                            // outside "i", "a", "u" and "r".
                            if (hasSelection && ((i == 1 && !typedWordValid)
                                    || (i == 0 && typedWordValid))) {

                                selectedIndex = 1;

                                if ((i == 0 && wordLength == 1) && (!suggestion.toString().toLowerCase().equals("i")
                                        && !suggestion.toString().toLowerCase().equals("a")
                                        && !suggestion.toString().toLowerCase().equals("u")
                                        && !suggestion.toString().toLowerCase().equals("r"))
                                ) paint.setColor(normalColor);
                                else {
                                    if (i == 1) paint.setColor(selectedColor);
                                    else paint.setColor(normalColor);
                                }
                            } else if (i != 0 || (wordLength == 1 && countTemp > 1)) {
                                if (i == 1) paint.setColor(selectedColor);
                                else paint.setColor(otherColor);
                            } else {
                                paint.setColor(normalColor);
                            }
                        }

                        // Each slot is a third of the width after integer division: 1080 gives
                        // 360, and 1000 gives 333; the text may use that width minus textInset on
                        // both sides, for example 340 of 360.
                        int screenWidth = getWidth();
                        float oneThirdScreenWidth = (screenWidth / 3);
                        float textWidthTemp = oneThirdScreenWidth - (textInset * 2);
                        int wordWidth = (int) (textWidthTemp + (textInset * 2));
                        widths[i] = wordWidth;
                        offsets[i] = x;
                        // One entry paints only the middle slot, two entries skip the third slot,
                        // and three or more paint all three.
                        boolean shouldDraw = (countTemp == 1) ? (i == 1) : (countTemp != 2 || i != 2);
                        // If touch happened on this word, draw a background for it...
                        if (touchX != OUT_OF_BOUNDS_X_VALUE && !scrolled && touchX + scrollX >= x &&
                                touchX + scrollX < x + wordWidth && shouldDraw) {
                            if (canvas != null && !expanded && touching) {
                                canvas.translate(x, 0);
                                selectorDrawable.setBounds(0, padding.top, wordWidth, height);
                                selectorDrawable.draw(canvas);
                                canvas.translate(-x, 0);
                            }
                            pressedWord = suggestion;
                            pressedIndex = i;
                        }

                        if (canvas != null) {

                            if (shouldDraw) {
                                if (AnyApplication.getSettings().useDrawText()) {

                                    // Text wider than its slot is drawn at a proportionally
                                    // smaller size: a 425 px word in a 340 px slot is drawn at 0.8
                                    // of fontSize, and the size is restored afterwards.
                                    boolean fit = true;
                                    if (textWidthTemp < paint.measureText(suggestion.toString())) {
                                        fit = false;
                                        paint.setTextSize(fontSize * (textWidthTemp / paint.measureText(suggestion.toString())));
                                    }

                                    int textHeight = (int) (height + textPaint.getTextSize() - textPaint.descent()) / 2;
                                    canvas.drawText(suggestion, 0, wordLength, x + (wordWidth / 2), textHeight, paint);
                                    if (!fit) {
                                        paint.setTextSize(fontSize);
                                    }
                                } else {

                                    y = (int) (height - textPaint.getTextSize()
                                            + textPaint.descent()) / 2;
                                    float displayX = (float) (x + (wordWidth / 2)) - textInset;
                                    float displayY = (float) (y - padding.bottom - padding.top);
                                    canvas.translate(displayX, displayY);
                                    TextPaint textPaint = new TextPaint(paint);
                                    StaticLayout textLayout = new StaticLayout(suggestion, textPaint, wordWidth,
                                            Layout.Alignment.ALIGN_CENTER, 0, 0, false);
                                    textLayout.draw(canvas);

                                    canvas.translate(-displayX, -displayY);
                                }
                            }
                            // Draw a divider after the first two suggestions
                            paint.setColor(otherColor);
                            canvas.translate(x + wordWidth - dividerHalfWidth, 0);
                            // Only the first two slots get a divider after them, so the right edge
                            // of the row has none.
                            if (i < 2) {
                                canvas.translate(0, dividerY);
                                divider.draw(canvas);
                                canvas.translate(0, -dividerY);

                            }
                            canvas.translate(-x - wordWidth + dividerHalfWidth, 0);
                        }
                        paint.setTypeface(Typeface.DEFAULT);
                        x += wordWidth;
                    }
                }
            }
        }
        // The right edge of the last laid-out cell becomes the scrollable width.
        contentWidth = x;
        // Moves 20 px per frame toward scrollTarget and asks for another frame until it gets
        // there. For example, from 0 to 50 it goes 20, 40, then snaps to 50, where it also
        // requests layout.
        if (scrollTarget != scrollX) {
            // Scroll to show the new suggestions
            x = getScrollX();
            if (scrollTarget > x) {
                x += SCROLL_PIXELS;
                if (x >= scrollTarget) {
                    scrollTo(scrollTarget, getScrollY());
                    requestLayout();
                } else scrollTo(x, getScrollY());
            } else {
                x -= SCROLL_PIXELS;
                if (x <= scrollTarget) {
                    scrollTo(scrollTarget, getScrollY());
                    requestLayout();
                } else scrollTo(x, getScrollY());
            }

            invalidate();

        }
    }

    /**
     * Replaces the list: clears all state, copies at most MAX_SUGGESTIONS entries or the four
     * defaults, resets scroll, page and selection, and may move the first word to the middle slot.
     */
    public final void setSuggestions(List suggestions
            , boolean completions
            , boolean typedWordValid
            , boolean haveMinimalSuggestion
    ) {
        clearSuggestions();
        this.suggestionsActive = true;
        // An empty or null list shows the default key entries and leaves suggestionsActive false.
        if (suggestions == null || suggestions.size() <= 0) {
            this.suggestionsActive = false;
            suggestions = defaultSuggestions;
        }
        if (suggestions != null) {
            // Don't allow more than the max to be added.

            int max = Math.min(suggestions.size(), MAX_SUGGESTIONS);
            Iterator it = suggestions.iterator();
            do {
                if (!it.hasNext()) break;
                CharSequence suggestion = (CharSequence) it.next();
                this.suggestions.add(suggestion);
                max--;
                if (max == 0) break;
            } while (true);

        }

        this.typed = completions;
        keepFirst = typedWordValid;
        scrollTo(0, getScrollY());
        scrollTarget = 0;
        // Without a minimal suggestion, selectedIndex is -1, so nothing counts as selected.
        hasSelection = haveMinimalSuggestion;
        if (!haveMinimalSuggestion)
            selectedIndex = -1;
        pageIndex = 0;

        // Reordering happens only for real words on the soft keyboard with at least two entries,
        // and only when the AutoCorrectFlags conditions hold.
        if (suggestionsActive && !keyboard.isHardKeyboardExposed() && this.suggestions.size() > 1) {

            if ((AutoCorrectFlags.flags[0] == true) ||
                    (AutoCorrectFlags.flags[0] == false && AutoCorrectFlags.flags[1] == false && keepFirst == true)) {

                // Move the first word to the third position
                CharSequence firstWord = (CharSequence) this.suggestions.get(0);
                // Tracing the steps: [a, b, c] becomes [a, b, a, c] and then [b, a, c], so the
                // first word lands in slot 1, the middle one; [a, b] ends as [b, a]. listIndex
                // undoes this swap.
                this.suggestions.add(2, firstWord);
                this.suggestions.remove(0);
                firstMoved = true;

            }


        }
    }

    /**
     * index counts from the start of the visible page. The page comes from scrollX / width, and
     * pages after the first start at lineStarts[page - 1]. For example, width 1080 and scrollX
     * 2160 give page 2, so entry lineStarts.get(1) + index is committed.
     */
    public final void pickSuggestion(int index) {

        int pageIndex = getScrollX() / getWidth();
        int startIndex = 0;
        if (!lineStarts.isEmpty() && pageIndex > 0) {
            startIndex = (Integer) lineStarts.get(pageIndex - 1);
        }
        int selIndex = startIndex + index;
        // Commits nothing when the computed index runs past the end of the list.
        if (selIndex + 1 <= suggestions.size()) {
            String suggestion = ((CharSequence) suggestions.get(selIndex)).toString();
            suggestionPicked = true;
            keyboard.commitTextAt(listIndex(selIndex), suggestion);

            invalidate();
        }

    }


    /** The index in the list given to setSuggestions of the entry shown at index. */
    private int listIndex(int index) {
        // Translates a displayed index back to the caller's order: after the first word was moved,
        // 0 and 1 swap (0 gives 1, 1 gives 0, 2 stays 2), and a single entry always maps to 0.
        return suggestions.size() == 1 ? 0 : firstMoved && index < 2 ? 1 - index : index;
    }

    private boolean isScrolledToStart() {
        return getScrollX() == 0;
    }

    /**
     * True when the selected entry starts a page, meaning its offset is a multiple of the view
     * width; index 0 never counts. It also clamps selectedIndex to the last array slot.
     */
    private boolean isAtLineStart() {
        boolean result = false;
        if (selectedIndex > 0) {
            // keep the index inside the offsets array
            if (selectedIndex >= MAX_SUGGESTIONS)
                selectedIndex = MAX_SUGGESTIONS - 1;
            if (offsets[selectedIndex] % getWidth() == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Hands over getSelectedSuggestion's result, which is null when nothing is selected.
     */
    public final void commitSelectedSuggestion() {
        suggestionPicked = true;
        keyboard.onTextPicked(this.getSelectedSuggestion());
    }


    /**
     * Ignored while a scroll animation runs; moving onto the first entry of the next page scrolls
     * right, otherwise it only redraws.
     */
    public final void selectNext() {
        if (selectedIndex + 1 < suggestions.size()) {
            hasSelection = true;
            if (!isAnimating()) {
                selectedIndex++;
                if (isAtLineStart()) {
                    animateScrollRight();
                } else {
                    invalidate();
                }
            }
        }
    }

    /**
     * Checks for a page start before decrementing, so stepping back off the first entry of a page
     * scrolls left.
     */
    public final void selectPrevious() {
        if (selectedIndex > 0 && !isAnimating()) {
            hasSelection = true;
            if (isAtLineStart()) {
                selectedIndex--;
                animateScrollLeft();
            } else {
                selectedIndex--;
                invalidate();
            }

        }
    }

    /**
     * On older platforms this is always false and scrollAnimator, which is null there, is never
     * read.
     */
    private boolean isAnimating() {
        return sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                scrollAnimator.isStarted();
    }

    /**
     * Will animate to the next page if it is possible
     */
    public final void pageRight() {
        // Selects the entry whose offset equals the next page's left edge, then scrolls; if no
        // offset matches, selectedIndex becomes offsets.length.
        if (!isAnimating() && !(getScrollX() + getWidth() >= contentWidth)) {
            int currentPageStart = getScrollX();

            if (currentPageStart + getWidth() < contentWidth) {
                int nextPageStart = currentPageStart + getWidth();
                // match against top left of next page
                int i = 0;
                for (; i < offsets.length; i++) {
                    if (offsets[i] == nextPageStart) {
                        break;
                    }
                }
                selectedIndex = i;

            }

            animateScrollRight();
        }
    }

    /**
     * Selects the entry at the previous page's left edge, or entry 0 when scrolling back from a
     * page less than a full width in, then scrolls left.
     */
    public final void pageLeft() {
        if (!isAnimating() && !isScrolledToStart()) {
            int currentPageStart = getScrollX();
            int previousPageStart = currentPageStart - getWidth();
            int i = 0;
            if (previousPageStart >= 0) {
                // match against top left of previous page
                for (; i < offsets.length; i++) {
                    if (offsets[i] == previousPageStart) {
                        break;
                    }
                }
            }
            selectedIndex = i;

            animateScrollLeft();
        }
    }

    /**
     * Scrolls one view width right, only while content remains past the current page, and grows
     * pageIndex so onDraw lays out the next batch of entries.
     */
    private void animateScrollRight() {
        int currentPageStart = getScrollX();
        if (currentPageStart + getWidth() < contentWidth) {
            int textRight = currentPageStart + getWidth();
            if (!isAnimating()) {
                pageIndex += SCROLL_PIXELS;
                scrollTarget = textRight;
                if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Animates the View's scrollX property over 500 ms; isAnimating blocks further
                    // paging until it finishes.
                    scrollAnimator = ObjectAnimator.ofInt(this,
                            "scrollX", getScrollX(), textRight);
                    scrollAnimator.setDuration(500);
                    scrollAnimator.start();
                } else {
                    scrollTo(textRight, getScrollY());
                    invalidate();
                }
            }
        }
    }

    /**
     * Scrolls one view width left, clamped at 0, and shrinks pageIndex by one page, never below 0.
     */
    private void animateScrollLeft() {
        int currentPageStart = getScrollX();
        if (!isScrolledToStart()) {
            int textLeft = currentPageStart - getWidth();
            if (textLeft < 0) {
                textLeft = 0;
            }
            if (!isAnimating()) {
                pageIndex -= SCROLL_PIXELS;
                if (pageIndex < 0)
                    pageIndex = 0;
                scrollTarget = textLeft;
                if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    scrollAnimator = ObjectAnimator.ofInt(this,
                            "scrollX", getScrollX(), textLeft);
                    scrollAnimator.setDuration(500);
                    scrollAnimator.start();
                } else {
                    scrollTo(textLeft, getScrollY());
                    invalidate();
                }
            }
        }

    }

    /**
     * Resets list, selection, touch and page-start state; zeroing widths makes onDraw recompute
     * the cached icon widths.
     */
    public final void clearSuggestions() {
        suggestions.clear();
        firstMoved = false;
        lineStarts.clear();
        touchX = OUT_OF_BOUNDS_X_VALUE;
        pressedWord = null;
        pressedIndex = -1;
        expanded = false;
        selectedIndex = 0;
        invalidate();
        Arrays.fill(widths, 0);
        Arrays.fill(offsets, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {

        // Events the gesture detector consumes never reach the handling below.
        if (gestureDetector.onTouchEvent(me)) {
            return true;
        }

        final int action = me.getAction();
        final int x = (int) me.getX();
        final int y = (int) me.getY();

        // Every event updates touchX; a down event redraws, so onDraw's hit test sets pressedWord
        // before the up event reads it.
        touchX = x;


        switch (action) {
            case MotionEvent.ACTION_DOWN:

                touching = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A release commits the pressed entry unless touches are being ignored or the
                // strip is expanded.
                if (!ignoreTouch && pressedWord != null && !expanded) {
                    // When the list is not completions, the choice is recorded against the first
                    // entry.
                    if (!typed) {
                        DictionaryManager.recordSelection((CharSequence) suggestions.get(0), pressedWord);
                    }
                    // Key entries send their parsed code to the keyboard instead of being
                    // committed as text.
                    if (pressedWord.toString().startsWith(keyPrefix)) {
                        int suggKeyCode = Integer.parseInt(pressedWord.subSequence(keyPrefix.length(), pressedWord.length()).toString());
                        keyboard.handleKeyCode(suggKeyCode, null, -1, null, false);

                    } else {
                        suggestionPicked = true;
                        keyboard.commitTextAt(listIndex(pressedIndex), pressedWord);
                    }
                }
                touching = false;
                pressedWord = null;
                pressedIndex = -1;
                requestLayout();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the top edge or above commits right away; clearing pressedWord
                // afterwards keeps the later release from committing again.
                if (y <= 0 && pressedWord != null) {
                    if (!typed) {
                        DictionaryManager.recordSelection((CharSequence) suggestions.get(0), pressedWord);
                    }

                    if (pressedWord.toString().startsWith(keyPrefix)) {

                        int suggKeyCode = Integer.parseInt(pressedWord.subSequence(keyPrefix.length(), pressedWord.length()).toString());

                        keyboard.handleKeyCode(suggKeyCode, null, -1, null, false);
                    } else {
                        suggestionPicked = true;
                        keyboard.commitTextAt(listIndex(pressedIndex), pressedWord);

                    }

                    pressedWord = null;
                    pressedIndex = -1;
                }
                break;
        }
        return true;
    }

    /**
     * Built in the constructor with this view and minTouchWidth, and consulted first in
     * onTouchEvent.
     */
    private final GestureDetector gestureDetector;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
