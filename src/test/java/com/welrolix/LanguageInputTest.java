package com.welrolix;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.SyneTec.android.ZenneRa.AnyApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageInputTest {

	@Test
	public void korean() throws Exception {
		Ime.enableOnly("Korean");
		Ime ime = new Ime();
		ime.type("ㅎㅏㄴ");
		System.out.println("OUT k1 [" + ime.text() + "] c=[" + ime.composing() + "]");
		ime.type("ㄱㅜㄱ");
		System.out.println("OUT k2 [" + ime.text() + "] c=[" + ime.composing() + "]");
		ime.press(KeyEvent.KEYCODE_DEL);
		System.out.println("OUT k3 [" + ime.text() + "] c=[" + ime.composing() + "]");
		ime.tap(-5);
		Ime.idle();
		System.out.println("OUT k4 [" + ime.text() + "] c=[" + ime.composing() + "]");
	}

	@Test
	public void thai() throws Exception {
		Ime.enableOnly("Thai");
		Ime ime = new Ime();
		System.out.println("OUT th shifted=" + ime.view().isShifted() + " shiftkey=" + ime.key(-1));
		ime.type("ค");
		System.out.println("OUT th [" + ime.text() + "]");
	}

	@Test
	public void japanese() throws Exception {
		File d = new File(AnyApplication.getInstance().getDictionariesPath());
		d.mkdirs();
		Files.copy(Paths.get("stubs/japanese/ja_engine.dic"), new File(d, "ja_engine.dic").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Ime.enableOnly("Japanese");
		Ime ime = new Ime();
		ime.type("toukyou");
		System.out.println("OUT j1 [" + ime.text() + "] c=[" + ime.composing() + "] " + ime.candidates());
		ime.type(" ");
		System.out.println("OUT j2 [" + ime.text() + "] c=[" + ime.composing() + "] " + ime.candidates());
		ime.press(KeyEvent.KEYCODE_DEL);
		System.out.println("OUT j3 [" + ime.text() + "] c=[" + ime.composing() + "] " + ime.candidates());
		ime.service.getCandidateView().pickSuggestion(0);
		Ime.idle();
		System.out.println("OUT j4 [" + ime.text() + "] c=[" + ime.composing() + "] " + ime.candidates());
	}

	@Test
	public void emoji() throws Exception {
		Ime.enableOnly("Emoji");
		Ime ime = new Ime();
		System.out.println("OUT e0 " + ime.view().keyboard.getKeyboardName());
		ime.tap(58389);
		Ime.idle();
		System.out.println("OUT e1 [" + ime.text() + "]");
	}
}
