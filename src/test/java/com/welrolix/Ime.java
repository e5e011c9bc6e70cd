package com.welrolix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.SyneTec.android.ZenneRa.SoftKeyboard;
import com.welrolix.keyboards.AddOnRegistry;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.KeyboardAddOn;
import com.welrolix.keyboards.views.AnyKeyboardBaseView;
import com.welrolix.keyboards.views.AnyKeyboardView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of the start: the manifest's application and service are created, an EditText
 * is bound to the service and the input window is shown; keys are touched on the keyboard view and
 * hardware keys are handed to the service first, as Android does.
 */
public final class Ime {

	private static Ime current;
	public final SoftKeyboard service;
	public final EditText editor;

	/** Enables only the keyboard whose name is given, as a user would in the settings. */
	public static void enableOnly(String name) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("shouldCheckSystemLang", false);
		for (KeyboardAddOn k : AddOnRegistry.getAllAvailableKeyboards(RuntimeEnvironment.getApplication()))
			e.putBoolean(k.getId(), name.equals(k.getName()));
		e.commit();
	}

	/**
	 * What a user downloads: the Japanese engine file and the pinyin system dictionary, from their
	 * stand-ins, into the dictionaries folder.
	 */
	public static void placeDownloads() throws Exception {
		File dir = new File(com.SyneTec.android.ZenneRa.AnyApplication.getInstance().getDictionariesPath());
		dir.mkdirs();
		java.nio.file.Files.copy(new File("stubs/japanese/ja_engine.dic").toPath(), new File(dir, "ja_engine.dic").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		String pinyin = (String) new KeyboardIds().idsByLocale.get("zh_CN");
		Process p = new ProcessBuilder("bash", "stubs/native/pinyin/install-dict.sh", dir.getPath(), pinyin).inheritIO().start();
		if (p.waitFor() != 0)
			throw new AssertionError("install-dict.sh failed");
	}

	public Ime() throws Exception {
		this(new EditorInfo());
	}

	public Ime(EditorInfo info) throws Exception {
		Robolectric.setupContentProvider(stubs.UserDictionaryProvider.class, android.provider.UserDictionary.AUTHORITY);
		Activity host = Robolectric.setupActivity(Activity.class);
		editor = new EditText(host);
		host.setContentView(editor);
		editor.requestFocus();
		((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(editor.getViewRootImpl()))
				.callWindowFocusChanged(true);
		service = Robolectric.setupService(SoftKeyboard.class);
		File db = service.getDatabasePath("drarevan_9.db");
		for (int i = 0; i < 100 && !db.exists(); i++)
			Thread.sleep(50);
		Thread.sleep(200);
		if (info.inputType != 0)
			editor.setInputType(info.inputType);
		editor.setImeOptions(info.imeOptions);
		info.packageName = host.getPackageName();
		InputConnection connection = editor.onCreateInputConnection(info);
		Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class,
				EditorInfo.class, boolean.class);
		startInput.setAccessible(true);
		startInput.invoke(service, connection, info, false);
		Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
		setToken.setAccessible(true);
		setToken.invoke(service.getWindow(), new Binder());
		service.showWindow(true);
		current = this;
		idle();
	}

	/**
	 * Lets the main looper run for a second, then draws the candidate strip as the screen's next
	 * frame does: the strip makes its selection while drawing.
	 */
	public static void idle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		android.view.View strip = current == null ? null : current.service.getCandidateView();
		if (strip != null && strip.isShown() && strip.getWidth() > 0)
			strip.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(strip.getWidth(),
					strip.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
	}

	public Key key(int code) {
		for (Key key : view().keyboard.getKeys())
			if (key.codes != null && key.codes.length > 0 && key.codes[0] == code)
				return key;
		return null;
	}

	public AnyKeyboardView view() {
		return service.getKeyboardView();
	}

	/** A finger touches the key of code, on the open popup keyboard if there is one, and lifts. */
	public void tap(int code) {
		touchKey(code, 0);
	}

	/** The same, with the finger held down past the long-press timeout. */
	public void hold(int code) {
		touchKey(code, android.view.ViewConfiguration.getLongPressTimeout() * 2);
	}

	private void touchKey(int code, long heldMs) {
		AnyKeyboardBaseView target = view();
		if (view().isExpanded())
			target = (AnyKeyboardBaseView) field(AnyKeyboardBaseView.class, view(), "miniKeyboardView");
		Key key = null;
		for (Key k : target.keyboard.getKeys())
			if (key == null && k.codes[0] == code)
				key = k;
		if (key == null)
			throw new AssertionError("no key " + code + " on " + target.keyboard.getKeyboardName());
		touch(target, MotionEvent.ACTION_DOWN, key);
		ShadowLooper.idleMainLooper(heldMs, TimeUnit.MILLISECONDS);
		touch(target, MotionEvent.ACTION_UP, key);
	}

	public void touch(int action, Key key) {
		touch(view(), action, key);
	}

	private static void touch(AnyKeyboardBaseView view, int action, Key key) {
		float x = view.getPaddingLeft() + key.x + key.width / 2f;
		float y = view.getPaddingTop() + key.y + key.height / 2f;
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		ShadowLooper.idleMainLooper();
	}

	/** A finger taps the candidate strip's icon entry that sends code. */
	public void tapStrip(int code) {
		com.welrolix.keyboards.views.CandidateView strip = service.getCandidateView();
		idle();
		int i = strip.getSuggestions().indexOf("#_Key_#" + code);
		if (i < 0)
			throw new AssertionError("no icon " + code + " on the strip " + strip.getSuggestions());
		float x = ((int[]) field(strip.getClass(), strip, "offsets"))[i] + ((int[]) field(strip.getClass(), strip, "widths"))[i] / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long time = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(time, time, action, x, strip.getHeight() / 2f, 0);
			strip.dispatchTouchEvent(event);
			event.recycle();
			idle();
		}
	}

	private static Object field(Class<?> type, Object owner, String name) {
		try {
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Two fingers on the middle row, fromSpan apart (a part of the keyboard's width), move to
	 * toSpan apart and lift: a pinch when toSpan is the smaller, else a spread.
	 */
	public void twoFingers(float fromSpan, float toSpan) {
		float width = view().getWidth(), y = view().getHeight() / 2f;
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i <= 13; i++) {
			float span = width * (fromSpan + (toSpan - fromSpan) * Math.min(Math.max(i - 1, 0), 10) / 10f);
			for (int f = 0; f < 2; f++) {
				fingers[f].id = f;
				at[f].x = width / 2 + (f == 0 ? -span : span) / 2;
				at[f].y = y;
			}
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 13 ? MotionEvent.ACTION_UP : i == 1
					? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : i == 12
					? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
			int count = i == 0 || i == 13 ? 1 : 2;
			MotionEvent event = MotionEvent.obtain(time, time + i * 10, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
			view().dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	/**
	 * Touches the keys of text; an upper-case letter first touches shift, and a character the
	 * keyboard lacks is looked for on the symbols keyboard (key -2 there and back).
	 */
	public Ime type(String text) {
		for (char c : text.toCharArray()) {
			if (Character.isUpperCase(c) && key(c) == null) {
				tap(-1);
				c = Character.toLowerCase(c);
			}
			boolean symbols = key(c) == null && key(-2) != null;
			if (symbols)
				tap(-2);
			tap(c);
			if (symbols)
				tap(-2);
		}
		idle();
		return this;
	}

	/** The host gives a hardware key to the input method first, and to the editor when it is not taken. */
	public void press(int code) {
		press(code, 0);
	}

	/** The same with meta keys held (KeyEvent.META_*). */
	public void press(int code, int metaState) {
		press(code, metaState, 0);
	}

	/** The same from a key whose scan code is given. */
	public void press(int code, int metaState, int scanCode) {
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			long time = SystemClock.uptimeMillis();
			KeyEvent event = new KeyEvent(time, time, action, code, 0, metaState, 0, scanCode);
			if (!event.dispatch(service, null, service))
				editor.dispatchKeyEvent(event);
		}
		idle();
	}

	public String text() {
		return editor.getText().toString();
	}

	public String composing() {
		int start = BaseInputConnection.getComposingSpanStart(editor.getText());
		int end = BaseInputConnection.getComposingSpanEnd(editor.getText());
		return start < 0 ? "" : editor.getText().subSequence(start, end).toString();
	}

	/** The candidates shown; the strip's default tool entries are none. */
	public java.util.List<?> candidates() {
		com.welrolix.keyboards.views.CandidateView strip = service.getCandidateView();
		return strip.hasSuggestions() ? strip.getSuggestions() : java.util.Collections.emptyList();
	}

	/** The texts the composing popup draws, in order; none while it is hidden. */
	public java.util.List<String> popupTexts() {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		android.widget.PopupWindow window = ((AnySoftKeyboard) service).candidatePopup;
		if (window.isShowing()) {
			android.graphics.Canvas canvas = new android.graphics.Canvas(
					android.graphics.Bitmap.createBitmap(400, 100, android.graphics.Bitmap.Config.ARGB_8888));
			((android.view.ViewGroup) window.getContentView()).getChildAt(0).draw(canvas);
			org.robolectric.shadows.ShadowCanvas shadow = org.robolectric.Shadows.shadowOf(canvas);
			for (int i = 0; i < shadow.getTextHistoryCount(); i++)
				texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/** Picks a shown candidate, as a tap or a digit key does. */
	public void pick(String word) {
		java.util.List<?> shown = candidates();
		if (!shown.contains(word))
			throw new AssertionError(word + " not in " + shown);
		service.getCandidateView().pickSuggestion(shown.indexOf(word));
		idle();
	}
}
