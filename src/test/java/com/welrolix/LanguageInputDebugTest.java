package com.welrolix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageInputDebugTest {
	@Test
	public void del() throws Exception {
		Ime.enableOnly("Korean");
		Ime ime = new Ime();
		ime.type("ㅎㅏㄴ");
		ime.type("ㄱㅜㄱ");
		for (int i = 0; i < 5; i++) {
			ime.press(67);
			System.out.println("OUT del" + i + " [" + ime.text() + "] c=[" + ime.composing() + "] sel=" + ime.editor.getSelectionStart() + " " + ((KoreanKeyboard) ((AnySoftKeyboard) ime.service).candidateManager.getKeyboardForLanguage()).isComposing());
		}
		ime.tap(-5);
		Ime.idle();
		System.out.println("OUT tap [" + ime.text() + "] c=[" + ime.composing() + "]");
	}
}
