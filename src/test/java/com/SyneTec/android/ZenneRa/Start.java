package com.SyneTec.android.ZenneRa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.views.AnyKeyboardView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the keyboard as the host would: the manifest's application and service are created, an
 * EditText is bound to the service and the input window is shown. Then it runs the steps of
 * -Dstart.steps, separated by ';': "type:text" touches the keys of the keyboard view,
 * "key:DEL" presses a hardware key (KeyEvent name without KEYCODE_), "pick:0" picks a
 * candidate. After each step it prints the editor text, the composing text and the candidates;
 * at the end it saves the input window as start-input.png in -Dstart.out (default target). With
 * -Dstart.activity=class it opens that screen and saves it as start-activity.png.
 * Not a test: run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private SoftKeyboard ime;
	private EditText editText;

	@Test
	public void run() throws Exception {
		File out = new File(System.getProperty("start.out", "target"));
		out.mkdirs();
		Activity host = Robolectric.setupActivity(Activity.class);
		editText = new EditText(host);
		host.setContentView(editText);
		editText.requestFocus();
		ime = Robolectric.setupService(SoftKeyboard.class);
		EditorInfo info = new EditorInfo();
		InputConnection connection = editText.onCreateInputConnection(info);
		Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class, EditorInfo.class, boolean.class);
		startInput.setAccessible(true);
		startInput.invoke(ime, connection, info, false);
		Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
		setToken.setAccessible(true);
		setToken.invoke(ime.getWindow(), new Binder());
		ime.showWindow(true);
		ShadowLooper.idleMainLooper();
		print("start");
		for (String step : System.getProperty("start.steps", "").split(";")) {
			if (step.isEmpty())
				continue;
			String arg = step.substring(step.indexOf(':') + 1);
			if (step.startsWith("type:")) {
				for (char c : arg.toCharArray())
					type(c);
			} else if (step.startsWith("key:")) {
				press(KeyEvent.keyCodeFromString("KEYCODE_" + arg));
			} else if (step.startsWith("pick:")) {
				ime.getCandidateView().pickSuggestion(Integer.parseInt(arg));
			}
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			print(step);
		}
		save(ime.getWindow().getWindow().getDecorView(), new File(out, "start-input.png"));
		String activity = System.getProperty("start.activity");
		if (activity != null) {
			Activity screen = Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class)).setup().get();
			ShadowLooper.idleMainLooper();
			save(screen.getWindow().getDecorView(), new File(out, "start-activity.png"));
		}
	}

	/**
	 * Touches the key of c; an upper-case letter first touches shift, and a character the keyboard
	 * lacks is looked for on the symbols keyboard (key -2 there and back).
	 */
	private void type(char c) {
		if (Character.isUpperCase(c) && findKey(c) == null) {
			touch(findKey(-1));
			c = Character.toLowerCase(c);
		}
		Key key = findKey(c);
		boolean symbols = key == null && findKey(-2) != null;
		if (symbols) {
			touch(findKey(-2));
			key = findKey(c);
		}
		if (key == null)
			System.out.println("no key for '" + c + "'");
		else
			touch(key);
		if (symbols)
			touch(findKey(-2));
	}

	private Key findKey(int code) {
		for (Key key : ime.getKeyboardView().keyboard.getKeys())
			if (key.codes != null && key.codes.length > 0 && key.codes[0] == code)
				return key;
		return null;
	}

	private void touch(Key key) {
		AnyKeyboardView view = ime.getKeyboardView();
		float x = view.getPaddingLeft() + key.x + key.width / 2f;
		float y = view.getPaddingTop() + key.y + key.height / 2f;
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
			ShadowLooper.idleMainLooper();
		}
	}

	/** The host gives a key to the input method first, and to the editor when it is not taken. */
	private void press(int code) {
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			long time = SystemClock.uptimeMillis();
			KeyEvent event = new KeyEvent(time, time, action, code, 0, 0, 0, 0);
			if (!event.dispatch(ime, null, ime))
				editText.dispatchKeyEvent(event);
		}
	}

	private void print(String step) {
		CharSequence text = editText.getText();
		int start = BaseInputConnection.getComposingSpanStart(editText.getText());
		int end = BaseInputConnection.getComposingSpanEnd(editText.getText());
		System.out.println(step + " | text=[" + text + "] composing=[" + (start < 0 ? "" : text.subSequence(start, end))
				+ "] candidates=" + (ime.getCandidateView() == null ? null : ime.getCandidateView().getSuggestions()));
	}

	private static void save(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("saved " + file);
	}
}
