package com.welrolix.dictionaries;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.welrolix.Ime;
import com.welrolix.keyboards.views.CandidateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

	@Test
	public void explore() throws Exception {
		Ime ime = new Ime();
		CandidateView cv = ime.service.getCandidateView();
		System.out.println("OUT kb=" + ime.view().keyboard.getKeyboardName());
		ime.type("hel");
		System.out.println("OUT cands=" + ime.candidates() + " shown=" + cv.isShown() + " w=" + cv.getWidth() + " h=" + cv.getHeight() + " sel=" + cv.getSelectedSuggestion());
		for (android.view.View v = cv; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null)
			System.out.println("OUT " + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " att=" + v.isAttachedToWindow() + " wv=" + v.getWindowVisibility());
		Ime.idle(); System.out.println("OUT sel after idle=" + cv.getSelectedSuggestion() + " dirty=" + cv.isDirty());
		System.out.println("OUT root parent=" + cv.getRootView().getParent() + " kbshown=" + ime.view().isShown());
		Bitmap b = Bitmap.createBitmap(Math.max(1, cv.getWidth()), Math.max(1, cv.getHeight()), Bitmap.Config.ARGB_8888);
		cv.draw(new Canvas(b));
		System.out.println("OUT after draw sel=" + cv.getSelectedSuggestion());
		ime.type(" ");
		System.out.println("OUT text=[" + ime.text() + "] cands=" + ime.candidates());
		ime.type("teh ");
		System.out.println("OUT text=[" + ime.text() + "] cands=" + ime.candidates());
	}
}
