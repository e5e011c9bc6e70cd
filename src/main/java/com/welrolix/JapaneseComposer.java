/*
 * Drives Japanese composition for the keyboard through a JapaneseEngine. processKey feeds each
 * composable key to the engine, shows the engine's composition as composing text and has
 * CandidateUpdateHandler refresh candidates 100 ms later; keys that cannot compose go through
 * commitKey. In commitKey, space while composing steps through the engine's candidates and keeps
 * the text from before conversion in savedBuffer, so reset can restore it; any other key commits
 * the composition and ends it. The entry points read and reset shared state in composing,
 * composingBuffer, candidateOffset and savedBuffer, and commitTextWithCount commits a chosen
 * candidate.
 */
package com.welrolix;

import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.welrolix.japanese.JapaneseEngine;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.LabelledKey;
import com.welrolix.keyboards.views.AnyKeyboardView;
import com.welrolix.keyboards.views.CandidateView;

import java.io.File;
import java.util.List;

public final class JapaneseComposer implements InputHandler {

	AnySoftKeyboard keyboard;
	/**
	 * Null until ensureEngine finds the engine file; callers test engine != null ||
	 * ensureEngine(), so a missing engine is looked for again on each use.
	 */
	JapaneseEngine engine = null;
	private int pendingCount = 0;
	private boolean composing = false;
	private int selectionCount = 0;
	private StringBuilder composingBuffer = new StringBuilder();
	private StringBuilder savedBuffer = new StringBuilder();
	private final static CharacterStyle highlightSpan = new BackgroundColorSpan(0xff8888ff);
	/**
	 * Reused across space presses to carry the highlighted candidate.
	 */
	protected SpannableStringBuilder composingText;
	/**
	 * Static, so the position in the candidate list is shared by every instance; 0 means no
	 * candidate has been shown yet for the current composition.
	 */
	private static int candidateOffset = 0;

	/**
	 * Message 0 on this handler refreshes the candidate view.
	 */
	private Handler delayHandler = new CandidateUpdateHandler(this);

	public JapaneseComposer(AnySoftKeyboard anySoftKeyboard) {
		this.keyboard = anySoftKeyboard;
		ensureEngine();
	}

	@Override
	public final void processKey(int c, Key key, int[] mappedKeys) {
		final AnyKeyboardView inputView = keyboard.getKeyboardView();
		final InputConnection ic = keyboard.getCurrentInputConnection();
		// The test depends on composing: isStandardLetter decides whether a composition starts,
		// and isLetter decides whether one continues.
		if (!isComposable(c)) {
			commitKey(c);
		} else if (inputView != null && inputView.isSymbolsMode() && c >= 32 && c < 127) {
			// c should be a special (escape, ctrl) code, so execute
			c &= 0x1F;
			if (c == 9) {
				keyboard.sendEnterKey();
			} else {
				if (ic != null)
					ic.commitText(Character.toString((char) c), 1);
			}
		} else {
			if (engine != null || ensureEngine()) {

				// A new composition starts from an empty buffer only when the text field is
				// active.
				if (isComposable(c) && keyboard.isTextFieldActive() && !composing) {
					composing = true;
					composingBuffer.setLength(0);
				}

				AnyKeyboardView inputView2 = keyboard.getKeyboardView();
				if (inputView2 != null && inputView2.isShifted() && key != null
						&& key instanceof LabelledKey) {
					// Shift uppercases only keys that are LabelledKey instances.
					c = Character.toUpperCase(c);
				}
				String comp = engine.getComposition();
				if (composing) {
					// The engine is told whether a composition existed before this key.
					if (comp == null || comp.length() <= 0) {
						engine.setComposing(false);
					} else {
						engine.setComposing(true);
					}

					// Only the current key is fed to the engine; the composing text shown is the
					// composition with it.
					char[] newMapped = new char[] { (char) c };

					engine.reset();
					engine.appendChars(newMapped);
					// Any typed key ends candidate cycling, so the next space starts again from
					// the first candidate.
					candidateOffset = 0;
					savedBuffer = null;

					composingBuffer = new StringBuilder(engine.getComposition());
					InputConnection ic2 = keyboard.getCurrentInputConnection();
					if (ic2 != null) {
						ic2.setComposingText(composingBuffer, 1);
					}
					// Dropping the pending message before posting a new one means a fast run of
					// keys triggers one candidate refresh, 100 ms after the last key.
					delayHandler.removeMessages(0);
					delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0), 100);
				} else {
					// When not composing, the character is sent straight to the editor.
					keyboard.sendKeyChar((char) c);
				}
				keyboard.updateShiftState(keyboard.getCurrentInputEditorInfo());
			}

		}
	}
	/**
	 * Commits a picked candidate: the engine records segment wordID, str is written in one batch
	 * edit, the composition is cleared and the engine's next candidates are shown.
	 */
	@Override
	public final void commitTextWithCount(int wordID, CharSequence str) {
		if (engine != null || ensureEngine()) {
			engine.commitSegment(wordID);
			candidateOffset = 0;
			savedBuffer = null;
			InputConnection ic = keyboard.getCurrentInputConnection();
			if (ic != null) {
				ic.beginBatchEdit();
			}
			try {
				if (engine != null || ensureEngine()) {
					CandidateView cv = keyboard.getCandidateView();
					if (cv != null) {
						AnyKeyboardView inputView = keyboard.getKeyboardView();
						// Caps lock uppercases the whole string; otherwise shift in alphabet mode
						// uppercases only the first character, so "abc" becomes "Abc", which needs
						// str to be non-empty.
						if (keyboard.isCapsLock()) {
							str = str.toString().toUpperCase();
						} else if (AnySoftKeyboard.getKeyboardSwitcher().isAlphabetMode()
								&& inputView != null && inputView.isShifted()) {
							str = Character.toUpperCase(str.charAt(0)) + str.subSequence(1, str.length()).toString();
						}
						InputConnection ic2 = keyboard.getCurrentInputConnection();
						if (ic2 != null) {
							ic2.commitText(str, 1);
						}
						resetComposition();
						cv.setSuggestions(engine.getCandidates(), false, true, false);
						keyboard.setCandidatesViewShown(true);
						keyboard.updateShiftState(keyboard.getCurrentInputEditorInfo());
					}
				}
			} finally {
				if (ic != null) {
					ic.endBatchEdit();
				}
			}
		}
	}

	/**
	 * Acts as a backspace for the composition, and with an empty buffer it deletes one character
	 * before the cursor.
	 */
	@Override
	public final void reset() {
		if (engine != null || ensureEngine()) {
			int bufferSize = composingBuffer.length();
			InputConnection ic = keyboard.getCurrentInputConnection();
			CandidateView cv = keyboard.getCandidateView();
			if (bufferSize > 0) {
				// candidateOffset > 0 means space has replaced the buffer with a candidate, so the
				// reading kept in savedBuffer is restored instead of a character being deleted.
				if (candidateOffset > 0) {
					// This is the case that we require restore the composing
					// text for Space conversion.
					if (savedBuffer != null) {
						composingBuffer = savedBuffer;
					}
					ic.setComposingText(composingBuffer, 1);
					List<CharSequence> words = engine.getCandidates();
					keyboard.clearCandidates();
					cv.setSuggestions(words, false, false, false);
				} else {
					// Otherwise the engine drops its last character, and an emptied composition
					// ends composing and clears the candidates.
					engine.deleteLast();
					composingBuffer = new StringBuilder(engine.getComposition());
					ic.setComposingText(composingBuffer, 1);
					if (composingBuffer.length() == 0) {
						composing = false;
						keyboard.clearCandidates();
					} else {
						List<CharSequence> words = engine.getCandidates();
						keyboard.clearCandidates();
						cv.setSuggestions(words, false, false, false);
					}
				}
			} else {
				ic.deleteSurroundingText(1, 0);
			}
			// Both branches end candidate cycling.
			candidateOffset = 0;
			savedBuffer = null;
		}
	}

	@Override
	public final void setInputConnection(InputConnection connection) {
	}

	/**
	 * Commits any pending composition to the given connection before the state is cleared, so
	 * typed text is kept rather than dropped.
	 */
	@Override
	public final void clearInputConnection(InputConnection connection) {
		if (connection != null) {
			if (composing && composingBuffer.length() > 0) {
				connection.commitText(composingBuffer, 1);
			}
		}
		resetComposition();
		keyboard.clearCandidates();
		composing = false;
	}

	private void resetComposition() {
		composingBuffer.setLength(0);
		if (engine != null) {
			engine.clearComposition();
		}
	}

	@Override
	public final void onWindowHidden() {
	}

	@Override
	public final void onKeyboardShown() {
		InputConnection connection = keyboard.getCurrentInputConnection();
		clearInputConnection(connection);
	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void onFinish() {
		resetComposition();
		keyboard.clearCandidates();
		composing = false;
	}

	@Override
	public final void sendText(CharSequence text) {
		InputConnection ic = keyboard.getCurrentInputConnection();
		if (ic != null) {
			ic.beginBatchEdit();
			try {
				// Flushing first places text after the composition rather than inside it.
				if (composing) {
					clearInputConnection(ic);
				}
				ic.commitText(text, 1);
			} finally {
				ic.endBatchEdit();
			}
		}
	}

	@Override
	public final void updateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart) {

	}

	@Override
	public final void onFinishInput() {
	}

	@Override
	public final boolean isComposing() {
		return composing;
	}

	@Override
	public final void setComposingText(CharSequence typedWord) {
		// Behaves as a press of space, so it starts or advances candidate cycling.
		commitKey(32);
	}

	/**
	 * Builds a new engine each time it is called and the engine file exists; otherwise it shows a
	 * toast and returns false.
	 */
	final boolean ensureEngine() {
		String enginePath = JapaneseEngine.getEnginePath();
		if (new File(enginePath).exists()) {
			engine = new JapaneseEngine(keyboard.getApplicationContext());
			return true;
		} else {
			Toast.makeText(keyboard, "No Japanese Engine Found, Please download it.", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private void commitKey(int c) {
		InputConnection ic = keyboard.getCurrentInputConnection();
		if (ic != null) {
			CandidateView cv = keyboard.getCandidateView();
			// Without a candidate view, the character is sent raw and the composition state is
			// left as it is.
			if (cv == null) {
				keyboard.sendKeyChar((char) c);
				return;
			}
			if (composing) {
				if (composingBuffer.length() > 0) {
					if (c == 32) {
						if (engine == null && !ensureEngine()) {
							return;
						}
						cv = keyboard.getCandidateView();
						if (candidateOffset == 0) {
							// On the first space, savedBuffer holds the buffer object itself;
							// composingBuffer is then replaced by a new builder, so savedBuffer
							// keeps the reading.
							savedBuffer = composingBuffer;
						}
						List<CharSequence> candidates = engine.getCandidates();
						// Drop a longer first candidate when only one character is composed.
						if (composingBuffer.length() == 1 && candidates != null
								&& candidates.size() > 0
								&& candidates.get(0).length() > 1) {
							candidates.remove(0);
						}
						// Example with candidates [A, B, C]: successive spaces show A, B, then C
						// as the offset goes 0, 1, 2, 3. A fourth space fails offset < size, so a
						// space is sent and the composition ends.
						if (candidates != null && candidates.size() > 0
								&& candidateOffset < candidates.size()) {
							composingBuffer = new StringBuilder(candidates.get(candidateOffset));
							if (candidateOffset == 0) {
								// The list is loaded into the view only on the first space; later
								// spaces only move through it.
								cv.setSuggestions(candidates, false, false, false);
								keyboard.setCandidatesViewShown(true);
							}
							candidateOffset++;
							ic = keyboard.getCurrentInputConnection();
							if (ic != null) {
								ic.beginBatchEdit();
								if (composingText == null) {
									composingText = new SpannableStringBuilder();
								} else {
									composingText.clear();
								}
								composingText.insert(0, composingBuffer);
								int length = composingBuffer.length();
								// The whole candidate is highlighted to mark it as a conversion
								// not yet committed.
								composingText.setSpan(highlightSpan, 0, length,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ic.setComposingText(composingText, 1);
								ic.endBatchEdit();
							}
							return;
						} else {
							keyboard.sendKeyChar((char) c);
							resetComposition();
							composing = false;
							return;
						}
					} else {
						// Any other key commits the composition as typed and then sends itself.
						ic.commitText(composingBuffer, 1);
						keyboard.sendKeyChar((char) c);
					}
				} else {
					// Code 10 goes through sendKeyChar, and other characters are committed as
					// text; the same split applies when not composing.
					if (c == 10) {
						keyboard.sendKeyChar((char) c);
					} else {
						ic.commitText(Character.toString((char) c), 1);
					}
				}
			} else {
				if (c == 10) {
					keyboard.sendKeyChar((char) c);
				} else {
					ic.commitText(Character.toString((char) c), 1);
				}
			}
			// Every path that reaches here ends composing and clears the candidates.
			resetComposition();
			keyboard.clearCandidates();
			composing = false;
			keyboard.updateShiftState(keyboard.getCurrentInputEditorInfo());
		}
	}

	private boolean isComposable(int c) {
		if (composing) {
			return AnySoftKeyboard.getCurrentKeyboard().isLetter((char) c);
		} else {
			return AnySoftKeyboard.getCurrentKeyboard().isStandardLetter((char) c);
		}
	}

}
