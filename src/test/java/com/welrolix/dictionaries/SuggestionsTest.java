package com.welrolix.dictionaries;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.welrolix.Ime;
import com.welrolix.keyboards.views.CandidateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

	@Test
	public void explore() throws Exception {
		Ime ime = new Ime();
		CandidateView cv = ime.service.getCandidateView();
		System.out.println("OUT kb=" + ime.view().keyboard.getKeyboardName());
		ime.type("hel");
		System.out.println("OUT cands=" + ime.candidates() + " shown=" + cv.isShown() + " w=" + cv.getWidth() + " h=" + cv.getHeight() + " sel=" + cv.getSelectedSuggestion());
		Bitmap b = Bitmap.createBitmap(Math.max(1, cv.getWidth()), Math.max(1, cv.getHeight()), Bitmap.Config.ARGB_8888);
		cv.draw(new Canvas(b));
		System.out.println("OUT after draw sel=" + cv.getSelectedSuggestion());
		ime.type(" ");
		System.out.println("OUT text=[" + ime.text() + "] cands=" + ime.candidates());
		ime.type("teh ");
		System.out.println("OUT text=[" + ime.text() + "] cands=" + ime.candidates());
	}
}
