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
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the keyboard as the host would (see Ime): with -Dstart.keyboard=name only that keyboard is
 * enabled; the user's downloads are placed; then it runs the steps of -Dstart.steps, separated by
 * ';': "type:text" touches the keys of the keyboard view a second apart, "key:DEL" presses a hardware key
 * (KeyEvent name without KEYCODE_; "key:M+ALT_ON+ALT_RIGHT_ON" holds the META_ states named after it),
 * "pick:0" picks a candidate, "pinch" and "spread" move two
 * fingers on the keyboard, "theme:wood" chooses a theme (a value of the settings' list), "draw"
 * prints the colours drawn on key a and on the candidate strip. After each step it prints the
 * editor text, the composing text and the candidates (and, after "pinch" and "spread", the keys' width). With -Dstart.activity=class it opens that
 * screen and prints its title; with -Dstart.update=folder the update server stand-in
 * serves that folder and both update settings point at it. Not a test: run it with mvn test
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
		Ime ime = new Ime();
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
			else if (step.startsWith("pick:"))
				ime.service.getCandidateView().pickSuggestion(Integer.parseInt(arg));
			else if (step.equals("pinch") || step.equals("spread"))
				ime.twoFingers(step.equals("pinch") ? 0.9f : 0.3f, step.equals("pinch") ? 0.3f : 0.9f);
			else if (step.startsWith("theme:"))
				android.preference.PreferenceManager.getDefaultSharedPreferences(AnyApplication.getInstance()).edit()
						.putString(AnyApplication.getInstance().getString(R.string.settings_key_keyboard_theme_key), arg).commit();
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

	private static void print(Ime ime, String step) {
		System.out.println(step + " | text=[" + ime.text() + "] composing=[" + ime.composing() + "] candidates="
				+ ime.candidates() + (step.equals("pinch") || step.equals("spread")
						? " keys=" + ime.view().keyboard.getMinWidth() + " of " + ime.view().getWidth() + " px wide" : ""));
	}
}
