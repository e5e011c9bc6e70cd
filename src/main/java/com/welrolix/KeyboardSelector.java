/*
 * Picks and caches the InputHandler for the current keyboard, building a new one only when the
 * keyboard's language id changes. The language type string is compared against resource strings to
 * choose a Korean, Japanese, predictive or Chinese handler, with InputController for everything
 * else. refresh and finishCurrent both go through this same cached lookup.
 */
package com.welrolix;

import android.content.res.Resources;

import com.SyneTec.android.ZenneRa.AnyApplication;
import com.SyneTec.android.ZenneRa.R;

public final class KeyboardSelector {

	private AnySoftKeyboard host = null;
	private InputHandler currentHandler;
	private int lastLanguageId = -1;
	
	public KeyboardSelector(AnySoftKeyboard host) {
		this.host = host;
	}
	
	public final InputHandler getHandlerForLanguage() {
		int languageId = AnySoftKeyboard.getCurrentKeyboard().getLanguageId();
		String type = AnySoftKeyboard.getCurrentKeyboard().getLanguageType();
		// With the same id and a cached handler, the cached one is returned. A new id builds a
		// fresh handler even if the type is unchanged.
		if (lastLanguageId != languageId) {
			lastLanguageId = languageId;
		} else {
			if (null != currentHandler) {
				return currentHandler;
			}
		}
		
		Resources resources = AnyApplication.getInstance().getResources();
		if (type.equals(resources.getString(R.string.ko))) {
			currentHandler = new KoreanKeyboard(host);
		} else if (type.equals(resources.getString(R.string.japanese))) {
			currentHandler = new JapaneseComposer(host);
		} else if (type.equals(resources.getString(R.string.simp_chinese))) {
			currentHandler = new PredictiveInputHandler(host);
		} else if (type.equals(resources.getString(R.string.zhuyin)) ||
				   type.equals(resources.getString(R.string.cangjie)) ||
				   type.equals(resources.getString(R.string.sucheng))) {
			currentHandler = new ChineseInputHandler(host);
		} else {
			currentHandler = new InputController(host);
		}
		
		return currentHandler;
	}
	
	public final void refresh() {
		getHandlerForLanguage();
	}
	
	public final void finishCurrent() {
		// After a language change, this builds and finishes a new handler rather than the previous
		// one.
		InputHandler current = getHandlerForLanguage();
		if (null != current)
			current.onFinish();
	}
}
