package com.SyneTec.android.ZenneRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The attr ids StyleableAttrs pins are the attrs the theme style sets, at the indexes the views read. */
@RunWith(RobolectricTestRunner.class)
public class StyleableAttrsTest {

	@Test
	public void pinnedIdsNameTheAttrsReadByIndex() {
		assertEquals(R.attr.keyBackground, StyleableAttrs.styleableAttrs09[5]);
		assertEquals(R.attr.previewTextSize, StyleableAttrs.styleableAttrs09[16]);
		assertEquals(R.attr.hintTextSize, StyleableAttrs.styleableAttrs10[0]);
		assertEquals(R.attr.iconKeyEnter, StyleableAttrs.styleableAttrs11[8]);
	}

	@Test
	public void themeStyleResolvesThroughTheArrays() {
		TypedArray a = RuntimeEnvironment.getApplication().obtainStyledAttributes(R.style.PlainLightAnySoftKeyboard,
				StyleableAttrs.styleableAttrs09);
		assertNotNull(a.getDrawable(5));
		assertTrue(a.getDimensionPixelSize(16, 0) > 0);
		a.recycle();
		a = RuntimeEnvironment.getApplication().obtainStyledAttributes(R.style.PlainLightAnySoftKeyboard,
				StyleableAttrs.styleableAttrs11);
		assertNotNull(a.getDrawable(8));
		a.recycle();
	}
}
