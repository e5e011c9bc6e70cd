package com.welrolix;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.LabelledKey;
import com.welrolix.keyboards.views.AnyKeyboardView;

/**
 * Composes Hangul syllables from the jamo keys of the two-set layout. The jamo of the syllable being
 * typed stay composing text; finished syllables are committed, and backspace takes the syllable
 * apart one jamo at a time.
 */
public final class KoreanKeyboard implements InputHandler {

	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	private static final String FINALS = "\0ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";
	/** Triples: two jamo and the one they join into. */
	private static final String DOUBLE_FINALS = "ㄱㅅㄳㄴㅈㄵㄴㅎㄶㄹㄱㄺㄹㅁㄻㄹㅂㄼㄹㅅㄽㄹㅌㄾㄹㅍㄿㄹㅎㅀㅂㅅㅄ";
	private static final String DOUBLE_VOWELS = "ㅗㅏㅘㅗㅐㅙㅗㅣㅚㅜㅓㅝㅜㅔㅞㅜㅣㅟㅡㅣㅢ";
	/** Pairs: a key and what it gives with shift. */
	private static final String SHIFTED = "ㅂㅃㅈㅉㄷㄸㄱㄲㅅㅆㅐㅒㅔㅖ";

	private final AnySoftKeyboard keyboard;
	private final StringBuilder jamo = new StringBuilder();
	/** Set by compose: the index in its input of the jamo that starts the last syllable. */
	private int lastStart;
	private final Handler handler = new DelayedActionHandler(this);

	public KoreanKeyboard(AnySoftKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	/** Message 0, 150 ms after a key: the shift state follows the key. */
	void runDelayedAction() {
		keyboard.updateShiftState(keyboard.getCurrentInputEditorInfo());
	}

	@Override
	public void processKey(int keyCode, Key key, int[] codes) {
		InputConnection ic = keyboard.getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		AnyKeyboardView view = keyboard.getKeyboardView();
		int shifted = SHIFTED.indexOf(keyCode);
		if (view != null && view.isShifted() && key instanceof LabelledKey && shifted % 2 == 0) {
			keyCode = SHIFTED.charAt(shifted + 1);
		}
		if (keyCode >= 'ㄱ' && keyCode <= 'ㅣ') {
			jamo.append((char) keyCode);
			String text = compose(jamo);
			if (lastStart > 0) {
				ic.commitText(text.substring(0, text.length() - 1), 1);
				jamo.delete(0, lastStart);
				text = text.substring(text.length() - 1);
			}
			ic.setComposingText(text, 1);
		} else {
			clearInputConnection(ic);
			keyboard.sendKeyChar((char) keyCode);
		}
		handler.removeMessages(0);
		handler.sendMessageDelayed(handler.obtainMessage(0), 150);
	}

	/** Two-set automaton: jamo join into initial, vowel and final; a vowel takes the final before it. */
	private String compose(CharSequence keys) {
		StringBuilder out = new StringBuilder();
		char initial = 0, vowel = 0, last = 0;
		lastStart = 0;
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			if (c < 'ㅏ') {
				char joined = last == 0 ? c : join(DOUBLE_FINALS, last, c);
				if (initial != 0 && vowel != 0 && FINALS.indexOf(joined) > 0) {
					last = joined;
					continue;
				}
				syllable(out, initial, vowel, last);
				initial = c;
				vowel = last = 0;
				lastStart = i;
			} else if (last != 0) {
				char next = last;
				last = 0;
				for (int t = 0; t < DOUBLE_FINALS.length(); t += 3) {
					if (DOUBLE_FINALS.charAt(t + 2) == next) {
						last = DOUBLE_FINALS.charAt(t);
						next = DOUBLE_FINALS.charAt(t + 1);
					}
				}
				syllable(out, initial, vowel, last);
				initial = next;
				vowel = c;
				last = 0;
				lastStart = i - 1;
			} else if (vowel == 0) {
				vowel = c;
			} else if (join(DOUBLE_VOWELS, vowel, c) != 0) {
				vowel = join(DOUBLE_VOWELS, vowel, c);
			} else {
				syllable(out, initial, vowel, last);
				initial = 0;
				vowel = c;
				lastStart = i;
			}
		}
		syllable(out, initial, vowel, last);
		return out.toString();
	}

	private static char join(String triples, char first, char second) {
		for (int t = 0; t < triples.length(); t += 3) {
			if (triples.charAt(t) == first && triples.charAt(t + 1) == second) {
				return triples.charAt(t + 2);
			}
		}
		return 0;
	}

	private static void syllable(StringBuilder out, char initial, char vowel, char last) {
		if (vowel == 0 || initial == 0) {
			if (initial != 0 || vowel != 0) {
				out.append(initial != 0 ? initial : vowel);
			}
		} else {
			out.append((char) (0xAC00 + (INITIALS.indexOf(initial) * 21 + vowel - 'ㅏ') * 28 + FINALS.indexOf(last)));
		}
	}

	/** Backspace: the last jamo of the syllable being typed, else the character before the cursor. */
	@Override
	public void reset() {
		InputConnection ic = keyboard.getCurrentInputConnection();
		if (jamo.length() > 0 && ic != null) {
			jamo.setLength(jamo.length() - 1);
			ic.setComposingText(compose(jamo), 1);
		} else {
			keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
		}
	}

	/** Commits the syllable being typed. */
	@Override
	public void clearInputConnection(InputConnection ic) {
		if (jamo.length() > 0 && ic != null) {
			ic.finishComposingText();
		}
		jamo.setLength(0);
	}

	@Override
	public void onKeyboardShown() {
		clearInputConnection(keyboard.getCurrentInputConnection());
	}

	@Override
	public void commitTextWithCount(int keyCode, CharSequence text) {
		sendText(text);
	}

	@Override
	public void sendText(CharSequence text) {
		InputConnection ic = keyboard.getCurrentInputConnection();
		clearInputConnection(ic);
		if (ic != null) {
			ic.commitText(text, 1);
		}
	}

	/** A picked text, or a space when there is none. */
	@Override
	public void setComposingText(CharSequence text) {
		sendText(text == null ? " " : text);
	}

	@Override
	public void onFinish() {
		clearInputConnection(keyboard.getCurrentInputConnection());
	}

	@Override
	public boolean isComposing() {
		return jamo.length() > 0;
	}

	@Override
	public void updateSelection(int selStart, int selEnd, int candidatesStart, int candidatesEnd, int cursorPosition) {
	}

	@Override
	public void setInputConnection(InputConnection inputConnection) {
	}

	@Override
	public void onWindowHidden() {
	}

	@Override
	public void onFinishInput() {
	}

	@Override
	public void onClose() {
	}
}
