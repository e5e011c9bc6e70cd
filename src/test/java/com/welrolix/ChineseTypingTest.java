package com.welrolix;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.SyneTec.android.ZenneRa.R;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChineseTypingTest {

	@Test
	public void explore() throws Exception {
		Ime.enableOnly(RuntimeEnvironment.getApplication().getString(R.string.zhuyin));
		Ime ime = new Ime();
		System.out.println("OUT kb=" + ime.view().keyboard.getKeyboardName() + " cv w=" + ime.service.getCandidateView().getWidth());
		ime.type("su3");
		System.out.println("OUT su3 cands=" + ime.candidates() + " text=[" + ime.text() + "] comp=[" + ime.composing() + "]");
		ime.type("cl3");
		System.out.println("OUT su3cl3 cands=" + ime.candidates() + " text=[" + ime.text() + "]");
		ime.service.getCandidateView().pickSuggestion(0);
		Ime.idle();
		System.out.println("OUT pick0 cands=" + ime.candidates() + " text=[" + ime.text() + "]");
		ime.type("su3");
		ime.tap(32);
		Ime.idle();
		System.out.println("OUT space cands=" + ime.candidates() + " text=[" + ime.text() + "]");
		ime.type("su");
		System.out.println("OUT su cands=" + ime.candidates() + " text=[" + ime.text() + "]");
		ime.tap(-5);
		System.out.println("OUT del cands=" + ime.candidates() + " text=[" + ime.text() + "]");
		ime.tap(-5);
		System.out.println("OUT del2 cands=" + ime.candidates() + " text=[" + ime.text() + "]");
		ime.tap(-5);
		System.out.println("OUT del3 cands=" + ime.candidates() + " text=[" + ime.text() + "]");
	}
}
