package com.welrolix;

import android.view.inputmethod.InputConnection;

import com.welrolix.keyboards.Key;

/**
 * Per-language input engine. KeyboardSelector keeps one instance as current and calls onFinish on
 * it when finishing.
 */
public interface InputHandler {
	public void onKeyboardShown();
	public void updateSelection(final int selStart, final int selEnd, final int candidatesStart, final int candidatesEnd, int cursorPosition);
	public void processKey(final int keyCode, final Key key, final int[] buttons);
	public void commitTextWithCount(int keyCode, CharSequence text);
	public void setInputConnection(InputConnection inputConnection);
	public void sendText(CharSequence text);
	public void onWindowHidden();
	public void clearInputConnection(InputConnection inputConnection);
	public void setComposingText(CharSequence composing);
	public void onFinishInput();
	public void onClose();
	public void onFinish();
	public void reset();
	public boolean isComposing();
	/**
	 * True for the handlers of one language (Chinese, Japanese, Korean), which judge letters by the
	 * keyboard's own letter set; InputController serves every Latin keyboard and returns false.
	 */
	public default boolean isLanguageSpecific() {
		return true;
	}
}
