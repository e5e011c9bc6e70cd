package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {

	@Test
	public void englishKeysTypeAndSuggest() throws Exception {
		Ime ime = new Ime();
		ime.type("hel");
		assertTrue(ime.text(), ime.text().startsWith("hel"));
		System.out.println("cands=" + ime.candidates());
		ime.type(" ");
		System.out.println("text=[" + ime.text() + "]");
	}
}
