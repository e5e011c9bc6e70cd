package com.SyneTec.android.ZenneRa;

import android.app.Activity;
import android.view.KeyEvent;

import com.welrolix.Ime;
import com.welrolix.keyboards.views.RecordingCanvas;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the keyboard as the host would (see Ime): with -Dstart.keyboard=name only that keyboard is
 * enabled; the user's downloads are placed; then it runs the steps of -Dstart.steps, separated by
 * ';': "type:text" touches the keys of the keyboard view a second apart, "key:DEL" presses a hardware key
 * (KeyEvent name without KEYCODE_; "key:M+ALT_ON+ALT_RIGHT_ON" holds the META_ states named after it),
 * "pick:0" picks a candidate (or the item of the open list), "tap:-10" touches the key of that code (on
 * the open popup keyboard if there is one), "hold:-10" holds it past the long-press timeout, "strip:-26" taps the strip's icon of that code, "set:key=value" saves a setting as
 * its screen does (e.g. set:settings_key_keyboard_theme_key=wood chooses a theme), "pinch" and
 * "spread" move two fingers on the keyboard, "draw" prints the colours drawn on key a and on the
 * candidate strip. -Dstart.inputType=N gives the field that input type. After each step it prints
 * the editor text and cursor, the composing text, the candidates, the keyboard shown with its keys
 * of negative code, space and Enter (code/label), whether a popup is open, the items of an open list, and after "pinch" and
 * "spread" the keys' width. With -Dstart.activity=class it opens that screen and prints its title;
 * with -Dstart.update=folder the update server stand-in serves that folder and both update
 * settings point at it. Not a test: run it with mvn test
 * -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		if (System.getProperty("start.keyboard") != null)
			Ime.enableOnly(System.getProperty("start.keyboard"));
		Ime.placeDownloads();
		if (System.getProperty("start.update") != null) {
			String server = new stubs.UpdateServer(new File(System.getProperty("start.update"))).address();
			android.preference.PreferenceManager.getDefaultSharedPreferences(AnyApplication.getInstance()).edit()
					.putString("online_update_server", server).putString("package_update_server", server).commit();
		}
		android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
		info.inputType = Integer.getInteger("start.inputType", 0);
		Ime ime = new Ime(info);
		print(ime, "start");
		for (String step : System.getProperty("start.steps", "").split(";")) {
			if (step.isEmpty())
				continue;
			String arg = step.substring(step.indexOf(':') + 1);
			if (step.startsWith("type:"))
				for (char c : arg.toCharArray())
					ime.type(String.valueOf(c));
			else if (step.startsWith("key:")) {
				String[] names = arg.split("\\+");
				int meta = 0;
				for (int i = 1; i < names.length; i++)
					meta |= KeyEvent.class.getField("META_" + names[i]).getInt(null);
				ime.press(KeyEvent.keyCodeFromString("KEYCODE_" + names[0]), meta);
			}
			else if (step.startsWith("pick:") && ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing())
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(arg));
			else if (step.startsWith("pick:"))
				ime.service.getCandidateView().pickSuggestion(Integer.parseInt(arg));
			else if (step.startsWith("tap:"))
				ime.tap(Integer.parseInt(arg));
			else if (step.startsWith("hold:"))
				ime.hold(Integer.parseInt(arg));
			else if (step.startsWith("strip:"))
				ime.tapStrip(Integer.parseInt(arg));
			else if (step.startsWith("set:"))
				android.preference.PreferenceManager.getDefaultSharedPreferences(ime.service).edit()
						.putString(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)).commit();
			else if (step.equals("pinch") || step.equals("spread"))
				ime.twoFingers(step.equals("pinch") ? 0.9f : 0.3f, step.equals("pinch") ? 0.3f : 0.9f);
			else if (step.equals("draw"))
				System.out.println("key a draws " + RecordingCanvas.draw(ime.view(), ime.key('a')) + ", the strip "
						+ RecordingCanvas.draw(ime.service.getCandidateView(), null));
			Ime.idle();
			print(ime, step);
		}
		String activity = System.getProperty("start.activity");
		if (activity != null) {
			Activity screen = Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class)).setup().get();
			ShadowLooper.idleMainLooper();
			System.out.println("opened " + activity + ": " + screen.getTitle());
		}
	}

	/** " list [a, b]": the items of the open list dialog, or nothing. */
	private static String list() {
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing())
			return "";
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
			items.append(i == 0 ? "" : ", ").append(((java.util.Map<?, ?>) dialog.getListView().getAdapter().getItem(i)).get("text"));
		return " list [" + items + "]";
	}

	private static void print(Ime ime, String step) {
		StringBuilder keys = new StringBuilder();
		for (com.welrolix.keyboards.Key key : ime.view().keyboard.getKeys())
			keys.append(key.codes[0] < 0 || key.codes[0] == 32 || key.codes[0] == 10 ? " " + key.codes[0] + "/" + key.label : "");
		System.out.println(step + " | text=[" + ime.text() + "] cursor=" + ime.editor.getSelectionStart() + " composing=[" + ime.composing() + "] candidates="
				+ ime.candidates() + " keyboard=" + ime.view().keyboard.getKeyboardName() + " [" + keys.toString().trim()
				+ "]" + (ime.view().isExpanded() ? " popup open" : "") + list() + (step.equals("pinch") || step.equals("spread")
						? " keys=" + ime.view().keyboard.getMinWidth() + " of " + ime.view().getWidth() + " px wide" : ""));
	}
}
