/*
 * Turns key presses into Chinese text: typed key codes feed a lazily created CandidateEngine, its
 * TitledText results become subtitle strings in the keyboard's candidate view, and picked words
 * are committed through the current InputConnection. processKey grows three parallel buffers and
 * re-queries the engine on each key. commitTextWithCount handles a pick, either by replacing one
 * segment of displayBuffer at a time while the engine's showCandidates flag is set, or through
 * handleRawInput. reset handles backspace, and handleCommonKey commits the top candidate on space
 * or enter. Most finishing paths end in resetState(false), which empties the buffers and clears
 * the engine's syllables.
 */
package com.welrolix;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.SyneTec.android.ZenneRa.R;
import com.drarevan.ime.CandidateEngine;
import com.drarevan.ime.DictDatabase;
import com.drarevan.ime.TitledText;
import com.welrolix.dictionaries.DictionaryManager;
import com.welrolix.dictionaries.DictionaryState;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.views.CandidateView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages Chinese input processing including phonetic input,
 * candidate selection, and composition.
 */
public final class ChineseInputHandler implements InputHandler {

	/**
	 * compositionBuffer holds one char per primary code and is what the engine is queried with.
	 * displayBuffer is the displayed text, where chosen words replace segments. rawBuffer
	 * keeps the unconverted key text so the display can be restored.
	 */
	private StringBuilder compositionBuffer = new StringBuilder();
	private StringBuilder rawBuffer = new StringBuilder();
	private StringBuilder displayBuffer = new StringBuilder();

	/**
	 * Created on first use by nearly every method, so each method null-checks it before calling
	 * into it rather than relying on the constructor.
	 */
	private CandidateEngine imeEngine = null;
	private DictDatabase engineState = null;
	/**
	 * Each list holds subtitle strings in engine order for the candidate view: candidates for
	 * composing and commitTextWithCount, symbolCandidates for handleRawInput, and zhuyinCandidates
	 * for the separator path in handleCommonKey.
	 */
	private List candidates = new ArrayList(50);
	private List symbolCandidates = new ArrayList(50);
	private List zhuyinCandidates = new ArrayList(50);
	private List pendingCandidates = new ArrayList(50);

	/**
	 * Position in displayBuffer where unconverted text begins after partial picks in segment mode.
	 * It advances by the picked word's length, not by the length of the segment it replaced.
	 */
	private int cursorPosition = 0;
	/**
	 * Next engine committed-entry index and next syllable index not yet covered by picks; the
	 * boundary walks in commitTextWithCount start from these.
	 */
	private int firstSegmentIndex = 0;
	private int secondSegmentIndex = 0;
	/**
	 * segmentList holds the TitledText results from the last segment update, so a later pick index
	 * refers to the same list the view shows; savedSegments plays the same role for
	 * handleRawInput. When either is empty, the pick index goes into the engine's own
	 * getCandidates().
	 */
	private List segmentList = new LinkedList();
	private List savedSegments = new LinkedList();
	/**
	 * First subtitle of the latest candidate list; space or enter writes it over the unconverted
	 * tail of the display.
	 */
	private String topCandidate = "";
	private boolean candidatesStale = false;
	private boolean composing = false;

	/**
	 * Used by handleRawInput to learn word pairs through saveWord: lastCommitted is set when a
	 * single-syllable composition is committed whole, and pendingSingle holds a word picked while
	 * display text remained.
	 */
	String lastCommitted = "";
	String pendingSingle = "";
	public String pendingText = "";
	/**
	 * handleRawInput's counterparts of the segment fields: title length of the last replaced
	 * segment, display position after the chosen words, and next syllable index. resetState clears
	 * them only when the engine's showCandidates is false.
	 */
	public int segmentOffset = 0;
	public int composeOffset = 0;
	public int segmentIndex = 0;

	private AnySoftKeyboard keyboard;

	public ChineseInputHandler(AnySoftKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	// ================================================================
	//  InputHandler interface implementation
	// ================================================================

	@Override
	public final void processKey(int primaryCode, Key key, int[] keyCodes) {

        // With no candidate view there is no composition: every code except 57346 goes straight to
        // the editor as a single char.
        CandidateView candidateView = keyboard.getCandidateView();
		if(candidateView == null) {
            if(57346 != primaryCode) {
            	keyboard.sendKeyChar((char) primaryCode);
            }
		} else {
                InputConnection inputconnection = keyboard.getCurrentInputConnection();
                // Code 112233 empties all three buffers and the candidate view without committing
                // anything to the editor.
                if(112233 == primaryCode) {
                    compositionBuffer.setLength(0);
                    displayBuffer.setLength(0);
                    rawBuffer.setLength(0);
                    keyboard.showComposing("", "");
                    if(candidateView != null) {
                        candidateView.clearSuggestions();
                        candidateView.setSuggestions(null, false, false, false);
                        keyboard.setCandidatesViewShown(true);
                    }
                    composing = false;
                } else {
                    if(key != null && key.text != null && 32 != primaryCode && 10 != primaryCode) {
                        CharSequence keyText = key.text;
                        int bufLen = compositionBuffer.length();
                        boolean isToneKey = false;
                        // With an empty composition, key text equal to one of the four listed
                        // characters sets isToneKey, so it is committed directly below instead of
                        // starting a composition.
                        if(bufLen == 0 && (key.text.equals("\u02C7") || key.text.equals("\u02CB") || key.text.equals("\u02CA") || key.text.equals("\u02D9"))) {
                            isToneKey = true;
                        } else if(bufLen > 0) {
                            char lastChar = compositionBuffer.charAt(bufLen - 1);
                            // If the last code in compositionBuffer is '3', '4' or '6', key text
                            // equal to one of these three characters is dropped with no change to
                            // any buffer or to the view.
                            if(('3' == lastChar || '4' == lastChar || '6' == lastChar) && (key.text.equals("\u02C7") || key.text.equals("\u02CB") || key.text.equals("\u02CA"))) {
                                return;
                            }
                        }

                        // contains() tests for a substring, so any key text found anywhere in this
                        // run is committed at once, after the pending composition is committed
                        // through the enter path. Doing so also ends composition.
                        if("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890,\uFF0C\u3002./;-".contains(keyText) || isToneKey) {
                            // The pending display is committed first through the enter path, so it
                            // lands in the editor before the key text and not after it.
                            if(displayBuffer.length() > 0) {
                            	handleCommonKey(10);
                            }
                            if(inputconnection != null) {
                            	inputconnection.commitText(keyText, 1);
                            }
                            compositionBuffer.setLength(0);
                            rawBuffer.setLength(0);
                            displayBuffer.setLength(0);
                            keyboard.showComposing("", "");
                            if(candidateView != null) {
                                candidateView.clearSuggestions();
                            }
                            candidateView.setSuggestions(null, false, false, false);
                            keyboard.clearCandidates();
                            keyboard.setCandidatesViewShown(true);
                            if(imeEngine != null) {
                            	imeEngine.clearSyllables();
                            }
                            pendingCandidates.clear();
                            composing = false;
                            return;
                        }
                    }

                    // Keys without a label (space, enter and other codes) take the common path
                    // that commits or sends them.
                    if(key == null || key.label == null) {
                        handleCommonKey(primaryCode);
                    } else {
                        if(imeEngine == null) {
                            imeEngine = new CandidateEngine(keyboard.getApplicationContext());
                        }

                        // While the engine reports a long candidate, labelled keys change nothing
                        // here.
                        if(!imeEngine.isLongCandidate()) {

                        // After a partial pick has put words into displayBuffer, the next key
                        // restores the raw key text and drops all segment progress in both modes.
                        // Earlier picks are therefore discarded and segmentation restarts from the
                        // full input.
                        if(!rawBuffer.toString().equals(displayBuffer.toString())) {
                            int reposStart = displayBuffer.length();
                            displayBuffer.replace(0, reposStart, rawBuffer.toString());
                            cursorPosition = 0;
                            segmentOffset = 0;
                            composeOffset = 0;
                            segmentIndex = 0;
                            firstSegmentIndex = 0;
                            secondSegmentIndex = 0;
                            segmentList.clear();
                            savedSegments.clear();
                        }

                        if(key == null) {
                            keyboard.sendKeyChar((char) primaryCode);
                        } else {
                            // Composition only begins while a text field is active; otherwise the
                            // key is sent as a plain char in the else branch below.
                            if(keyboard.isTextFieldActive() && !composing) {
                                composing = true;
                                keyboard.setCandidatesViewShown(true);
                            }

                            if(composing) {
                                // compositionBuffer gains one char per key (the primary code),
                                // while display and raw gain the whole key text, so their lengths
                                // can differ when a key's text is longer than one char.
                                compositionBuffer.append((char) primaryCode);
                                displayBuffer.append(key.text);
                                rawBuffer.append(key.text);
                                if(imeEngine == null) {
                                    imeEngine = new CandidateEngine(keyboard.getApplicationContext());
                                }

                                LinkedList pinyinMatches = new LinkedList();
                                if(compositionBuffer.toString().length() != 0) {
                                    String kbdType =  AnySoftKeyboard.getCurrentKeyboard().getLanguageType();
                                    // The engine is queried with the entire composition on every
                                    // key, not just the new code; the subtitles of all matches
                                    // replace candidates in order.
                                    pinyinMatches.addAll(imeEngine.handleInput(compositionBuffer.toString(), kbdType, false));
                                    if(pinyinMatches.size() > 0) {
                                        if(((TitledText)pinyinMatches.get(0)).getSubtitle().equals(compositionBuffer.toString()) && pinyinMatches.size() == 1) {
                                            candidates.clear();
                                            candidates.add(((TitledText)pinyinMatches.get(0)).getSubtitle());
                                        } else {
                                            candidates.clear();
                                            for(int i = 0; i < pinyinMatches.size(); i++) {
                                            	candidates.add(((TitledText)pinyinMatches.get(i)).getSubtitle());
                                            }
                                        }
                                    } else if(pinyinMatches.size() == 0 && AnySoftKeyboard.getCurrentKeyboard().getKeyboardNameResId() == R.string.cangjie && displayBuffer.length() > 7) {
                                        displayBuffer.deleteCharAt(7);
                                        rawBuffer.deleteCharAt(7);
                                        compositionBuffer.deleteCharAt(7);
                                    } else if(pinyinMatches.size() == 0 && AnySoftKeyboard.getCurrentKeyboard().getKeyboardNameResId() == R.string.sucheng && displayBuffer.length() > 2) {
                                        displayBuffer.deleteCharAt(2);
                                        rawBuffer.deleteCharAt(2);
                                        compositionBuffer.deleteCharAt(2);
                                    } else {
                                        candidates.clear();
                                    }

                                    candidatesStale = false;
                                    if(candidates.size() > 0) {
                                        topCandidate = ((CharSequence)candidates.get(0)).toString();
                                    } else {
                                        topCandidate = "";
                                    }
                                    CandidateView cv = keyboard.getCandidateView();
                                    if(cv != null) {
                                    	cv.setSuggestions(candidates, false, true, true);
                                    }

                                    keyboard.setCandidatesViewShown(true);
                                }

                                if(imeEngine == null) {
                                    imeEngine = new CandidateEngine(keyboard.getApplicationContext());
                                }

                                // When the engine sets toneMarked, the last char of each buffer is
                                // removed after the query, so the triggering key does not stay in
                                // the shown composition.
                                if(imeEngine.toneMarked) {
                                    displayBuffer.deleteCharAt(displayBuffer.length() - 1);
                                    rawBuffer.deleteCharAt(rawBuffer.length() - 1);
                                    compositionBuffer.deleteCharAt(compositionBuffer.length() - 1);
                                }

                                String tmpstr1 = displayBuffer.toString();
                                keyboard.showComposing(tmpstr1, "");
                            } else {
                            	keyboard.sendKeyChar((char) primaryCode);
                            }
                            // The dictionary manager is told about every labelled key, whether it
                            // went into the composition or straight to the editor.
                            DictionaryManager.onCharTyped((char) primaryCode, false);
                        }
                        }
                    }
                }
            }
        }

	@Override
	public final void commitTextWithCount(int thePhraseIndex, CharSequence theWord) {

        CandidateView candidateView = keyboard.getCandidateView();
		if (candidateView != null) {
			String tmpstr2 = "";
			String tmpstr1 = "";
			InputConnection inputconnection = keyboard
					.getCurrentInputConnection();
			if (imeEngine == null) {
				imeEngine = new CandidateEngine(keyboard
						.getApplicationContext());
			}
			// The engine's showCandidates flag selects the mode: in segment mode picks replace
			// parts of displayBuffer, otherwise the pick goes to handleRawInput.
			boolean isPinyinShowingCandidates = imeEngine.showCandidates;

            SharedPreferences prefstocs = PreferenceManager
                    .getDefaultSharedPreferences(keyboard);
            // When the "tctosc" preference is on, text is passed through toSimplified before
            // commit. toSimplified returns its input unchanged when the engine has no word list
            // for it.
            boolean isToCS = prefstocs.getBoolean("tctosc", false);

			if (isPinyinShowingCandidates == true) {
				if (thePhraseIndex == 0) {
					// Index 0 with no earlier partial pick takes the first candidate as the whole
					// composition and commits it at once. learnWord runs before resetState because
					// it reads compositionBuffer, which resetState empties.
					if (cursorPosition == 0) {
						learnWord(theWord, thePhraseIndex);
						if (isToCS == true) {
							String word = theWord.toString();
							tmpstr1 = toSimplified(word);
							if (tmpstr1 != "") {
								inputconnection.commitText(tmpstr1, 1);
							} else {
								inputconnection.commitText(theWord, 1);
							}
						} else {
							inputconnection.commitText(theWord, 1);
						}
						resetState(false);
						keyboard.showComposing("", "");
						if (candidateView != null) {
							candidateView.clearSuggestions();
							candidateView.setSuggestions(null, false, false,
									false);
							keyboard.setCandidatesViewShown(true);
							composing = false;
						}
						imeEngine.resetLongCandidate();
					} else {
						// Index 0 after partial picks replaces everything from cursorPosition to
						// the end with the word and commits the whole display. Example: display
						// "XYcd" with cursorPosition 2 and word "Z" becomes "XYZ". If the replace
						// is out of range, the display is committed as it stands.
						int tmpstrLength = displayBuffer.length();
						try {
							displayBuffer.replace(cursorPosition, tmpstrLength, theWord.toString());
							tmpstrLength = displayBuffer.length();
							CharSequence tmpstrWord
										= displayBuffer.subSequence(
														0, tmpstrLength);

							learnWord(tmpstrWord, thePhraseIndex);
							if (isToCS == true) {
								tmpstr1 = toSimplified(displayBuffer.toString());
								if (tmpstr1 != "") {
									inputconnection.commitText(tmpstr1, 1);
								} else {
									inputconnection.commitText(theWord, 1);
								}
							} else {
								inputconnection.commitText(tmpstrWord, 1);
							}
						} catch (IndexOutOfBoundsException e) {
							inputconnection.commitText(
													displayBuffer.toString(), 1);
						}

						resetState(false);
						keyboard.showComposing("", "");
						if (candidateView != null) {
							candidateView.clearSuggestions();
							candidateView.setSuggestions(null, false, false,
									false);
							keyboard.setCandidatesViewShown(true);
						}
						composing = false;
						imeEngine.resetLongCandidate();
					}
				} else {
					int outputLength = 0;
					String selectedTitle = "";
					boolean doneComposition = false;
					List phraseCandidates = new LinkedList();
					phraseCandidates.addAll(imeEngine.getCandidates());
					if(thePhraseIndex != 0) {

						// A first pick indexes the engine's candidates, and later picks index
						// segmentList. The title's length is the number of display chars the word
						// stands for. A bad index commits the display unchanged and ends
						// composition.
						if(segmentList.size() == 0) {
							try {
								selectedTitle = ((TitledText)phraseCandidates.get(thePhraseIndex)).getTitle();
								outputLength = ((TitledText)phraseCandidates.get(thePhraseIndex)).getTitle().length();
							} catch (IndexOutOfBoundsException e) {
								commitAndReset(displayBuffer.toString());
								imeEngine.resetLongCandidate();
								return;
							}
						} else {
							try {
								selectedTitle = ((TitledText)segmentList.get(thePhraseIndex)).getTitle();
								outputLength = ((TitledText)segmentList.get(thePhraseIndex)).getTitle().length();
							} catch (IndexOutOfBoundsException e) {
								commitAndReset(displayBuffer.toString());
								imeEngine.resetLongCandidate();
								return;
							}
						}

						segmentList.clear();
						// A pick whose title covers the whole display with no earlier pick skips
						// this block and commits the word directly further down.
						if(outputLength != displayBuffer.length() || cursorPosition != 0) {
							String tmpunconvertedstr = "";

							try {
								// Replaces the segment [cursorPosition, cursorPosition + title
								// length) with the word. Example: display "abcd", cursor 0, title
								// length 2, word "X" gives "Xcd", cursor 1, unconverted "cd".
								displayBuffer.delete(cursorPosition + 0, cursorPosition + outputLength);
								displayBuffer.insert(cursorPosition + 0, theWord);

								cursorPosition += theWord.length();
								keyboard.showComposing(displayBuffer.toString(), "");

								tmpstr2 = displayBuffer.toString();
								tmpunconvertedstr = tmpstr2.substring(cursorPosition);
							} catch (IndexOutOfBoundsException e) {
								commitAndReset(displayBuffer.toString());
								imeEngine.resetLongCandidate();
								return;
							}

							int committedCount = imeEngine.getCommittedCount();
							int committedTextLength = 0;

							// Sums committed-entry lengths from firstSegmentIndex. An exact match
							// with outputLength marks a boundary and moves firstSegmentIndex past
							// it, and an overshoot stops without one. Example: lengths 2, 3 and
							// outputLength 2 give firstSegmentIndex 1 and doneComposition true.
							for(int i = firstSegmentIndex; i < committedCount; i++) {
								committedTextLength += imeEngine.getCommitted(i).length();
								if(committedTextLength == outputLength) {
									firstSegmentIndex = i + 1;
									doneComposition = true;
									break;
								} else  if(committedTextLength > outputLength) {
									doneComposition = false;
									break;
								}
							}

							int syllableCount = imeEngine.getSyllableCount();
							int syllableTextLength = 0;

							boolean syllableBoundary = false;
							// The same boundary walk over the engine's syllables moves
							// secondSegmentIndex. With syllable lengths 1, 1, 2 and outputLength
							// 2, it stops at i = 1 and sets secondSegmentIndex to 2.
							for(int i = secondSegmentIndex; i < syllableCount; i++) {
								syllableTextLength += imeEngine.getSyllable(i).length();
								if(syllableTextLength == outputLength) {
									secondSegmentIndex = i + 1;
									syllableBoundary = true;
									break;
								} else if(syllableTextLength > outputLength) {
									syllableBoundary = false;
									break;
								}
							}

							// false once the committed segments produced the candidates
							boolean committedLookupSkipped = true;
							boolean doneCandidates = true;
							List updatedCandidates = new LinkedList();
							// A pick that ends on neither kind of boundary cannot continue segment
							// by segment, so the display is committed as it stands and composition
							// ends.
							if(!doneComposition && !syllableBoundary) {
								inputconnection.commitText(displayBuffer.toString(), 1);
								resetState(false);
								keyboard.showComposing("", "");
								if(candidateView != null) {
									candidateView.clearSuggestions();
									candidateView.setSuggestions(null, false, false, false);
									keyboard.setCandidatesViewShown(true);
								}
								composing = false;
								imeEngine.resetLongCandidate();
								return;
							} else if(doneComposition && firstSegmentIndex < committedCount) {
                                // The next committed entry, the phonetic length of the picked
                                // title and the unconverted rest are passed to the engine to get
                                // candidates for the following segment.
                                tmpstr2 = imeEngine.getCommitted(firstSegmentIndex);
								outputLength = theWord.length();
                                int phoneticLength = imeEngine.getPhoneticLength(selectedTitle);
                                updatedCandidates.addAll(imeEngine.updateCandidates(tmpstr2, doneComposition, phoneticLength, tmpunconvertedstr));

                                if(updatedCandidates.size() > 0) {
                                	if(((TitledText)updatedCandidates.get(0)).getSubtitle().equals(compositionBuffer.toString()) && updatedCandidates.size() == 1) {
                                		candidates.clear();
                                		candidates.add(((TitledText)updatedCandidates.get(0)).getSubtitle());
                                	} else {
	                                	candidates.clear();
										for(int i = 0; i < updatedCandidates.size(); i++) {
											candidates.add(((TitledText)updatedCandidates.get(i)).getSubtitle());
										}
                                	}
	                                topCandidate = ((TitledText)updatedCandidates.get(0)).getSubtitle();
	                  			}
								committedLookupSkipped = false;
							}

							if(syllableBoundary && secondSegmentIndex < syllableCount) {
								tmpstr2 = imeEngine.getSyllable(secondSegmentIndex);
								outputLength = theWord.length();
								int phoneticLength = imeEngine.getPhoneticLength(selectedTitle);
								// Syllable results are appended to any committed-entry results, so
								// the rebuilt candidate list can hold both. committedLookupSkipped
								// is false here only when the block above ran.
								updatedCandidates.addAll(imeEngine.updateCandidates(tmpstr2, committedLookupSkipped, phoneticLength, tmpunconvertedstr));

								if(updatedCandidates.size() > 0) {
									if(((TitledText)updatedCandidates.get(0)).getSubtitle().equals(compositionBuffer.toString()) && updatedCandidates.size() == 1) {
										candidates.clear();
										candidates.add(((TitledText)updatedCandidates.get(0)).getSubtitle());
									} else {
										candidates.clear();
										for(int i = 0; i < updatedCandidates.size(); i++) {
											candidates.add(((TitledText)updatedCandidates.get(i)).getSubtitle());
										}

									}
									topCandidate = ((TitledText)updatedCandidates.get(0)).getSubtitle();
								}
							}

							// segmentList is replaced with exactly the lists behind candidates,
							// which keeps a later pick index aligned with what the view shows.
							if(segmentList.size() > 0) segmentList.clear();
							for(int i = 0; i < updatedCandidates.size(); i++) {
								segmentList.add(updatedCandidates.get(i));
							}

							try
							{
								// A duplicate second entry is removed from both lists so that
								// their indices stay paired; any exception, such as a shorter
								// segmentList, is swallowed.
								if(candidates.size() >= 2 && ((CharSequence)candidates.get(0)).equals(candidates.get(1))) {
									candidates.remove(1);
									segmentList.remove(1);
								}
							}
							catch (Exception e) {}

							candidateView.setSuggestions(candidates, false, true, false);
							keyboard.setCandidatesViewShown(true);

							// Once every syllable is covered, the whole display is committed and
							// learned and the state is cleared. doneCandidates becomes false so
							// the committed-entry check below cannot commit a second time.
							if(syllableCount == secondSegmentIndex && syllableBoundary) {
								imeEngine.hideCandidates();

								if(isToCS == true) {
									String word = displayBuffer.toString();
									tmpstr1 = toSimplified(word);
									if (tmpstr1 != "") {
										inputconnection.commitText(tmpstr1, 1);
									} else {
										inputconnection.commitText(displayBuffer, 1);
									}
								} else {
									inputconnection.commitText(displayBuffer, 1);
								}

								learnWord(displayBuffer, thePhraseIndex);

								doneCandidates = false;

								keyboard.showComposing("", "");
								if(candidateView != null) {
									candidateView.clearSuggestions();
									candidateView.setSuggestions(null, false, false, false);
									keyboard.setCandidatesViewShown(true);
								}
								composing = false;
								imeEngine.resetLongCandidate();
								resetState(false);
							}

							// The equivalent finish when every committed entry is covered, reached
							// only if the syllable finish above did not run.
							if(committedCount == firstSegmentIndex && doneComposition && doneCandidates) {
								imeEngine.hideCandidates();

								if(isToCS == true) {
									String word = displayBuffer.toString();
									tmpstr1 = toSimplified(word);
									if (tmpstr1 != "") {
										inputconnection.commitText(tmpstr1, 1);
									} else {
										inputconnection.commitText(displayBuffer, 1);
									}
								} else {
									inputconnection.commitText(displayBuffer, 1);
								}

								keyboard.showComposing("", "");

								learnWord(displayBuffer, thePhraseIndex);

								if(candidateView != null) {
									candidateView.clearSuggestions();
									candidateView.setSuggestions(null, false, false, false);
									keyboard.setCandidatesViewShown(true);
									composing = false;
								}
								imeEngine.resetLongCandidate();
								resetState(false);
							}

							// Returning here without a finish keeps the partly converted display
							// composing, waiting for the next pick.
							return;
						}

	                    inputconnection.commitText(theWord, 1);

						resetState(false);
						keyboard.showComposing("", "");
						if(candidateView != null) {
							candidateView.clearSuggestions();
							candidateView.setSuggestions(null, false, false, false);
							keyboard.setCandidatesViewShown(true);
						}
						composing = false;
						imeEngine.resetLongCandidate();
					}
				}
			} else {
				// Outside segment mode the dictionary manager is told about the pick, and
				// handleRawInput does the commit and segment work.
				DictionaryManager.onSuggestionPicked();
				handleRawInput(theWord, thePhraseIndex);
			}
		}
	}

	@Override
	public final boolean isComposing() {
		return composing;
	}

	@Override
	public final void onFinishInput() {
	}

	@Override
	public final void reset() {
        CandidateView candidateView = keyboard.getCandidateView();
		if(candidateView != null) {
            boolean couldDoRealBackspace = false;
			InputConnection inputConnection = keyboard.getCurrentInputConnection();
            // While composing, the raw key text is restored first. resetState(true) keeps the
            // buffers but drops segment progress, so backspace removes a typed key and never a
            // chosen word.
            if(composing) {
            	if(imeEngine == null) {
					imeEngine = new CandidateEngine(keyboard.getApplicationContext());
				}
                resetState(true);
                int lengthBefore = displayBuffer.length();
                displayBuffer.delete(0, lengthBefore);
                displayBuffer.append(rawBuffer.toString());

				int length = compositionBuffer.length();
		   		lengthBefore = displayBuffer.length();
		   		int lengthBeforeString = rawBuffer.length();
				// With more than one code, the last char of each buffer goes. With exactly one,
				// everything is cleared and composition ends. With none, the editor's composing
				// text is finished and one char before the cursor is deleted.
				if(length > 1) {
		   	        compositionBuffer.delete(length - 1, length);
					displayBuffer.delete(lengthBefore -1, lengthBefore);
					rawBuffer.delete(lengthBeforeString - 1, lengthBeforeString);
					keyboard.showComposing(displayBuffer.toString(), "");
                } else if(1 == length) {
					compositionBuffer.setLength(0);
					displayBuffer.setLength(0);
					rawBuffer.setLength(0);
					keyboard.showComposing("", "");
					keyboard.clearCandidates();
					composing = false;
                } else {
					compositionBuffer.setLength(0);
					inputConnection.finishComposingText();
					inputConnection.deleteSurroundingText(1, 0);
					composing = false;
					keyboard.clearCandidates();
               }

               // The remaining codes are sent back to the engine (third argument true) to refresh
               // candidates. An empty composition instead clears the engine and returns before the
               // dictionary manager is told of the delete.
               if(compositionBuffer.toString().length() > 0) {
					LinkedList syllableList = new LinkedList();
					String kbdType =  AnySoftKeyboard.getCurrentKeyboard().getLanguageType();
					syllableList.addAll(imeEngine.handleInput(compositionBuffer.toString(), kbdType, true));

					if(syllableList.size() > 0) {

						if(((TitledText)syllableList.get(0)).getSubtitle().equals(compositionBuffer.toString()) && syllableList.size() == 1) {
							candidates.clear();
							candidates.add(((TitledText)syllableList.get(0)).getSubtitle());
						} else {
							candidates.clear();
							for(int i = 0; i < syllableList.size(); i++) {
								candidates.add(((TitledText)syllableList.get(i)).getSubtitle());
							}
						}

						topCandidate = ((TitledText)syllableList.get(0)).getSubtitle();
					}

					candidateView.setSuggestions(candidates, false, true, false);
				} else {
					imeEngine.clearSyllables();
					imeEngine.reset();
					return;
				}
			} else {
				// Outside composition, backspace goes to the editor as a real delete key event
				// below.
				couldDoRealBackspace = true;
			}

			DictionaryManager.onDelete();
			if (DictionaryManager.getState()  != DictionaryState.REVERT_PENDING && couldDoRealBackspace)
			{
              if(candidateView != null && candidateView.collapseIfExpanded()){
                // capture this button press, only collapse
              } else {
                // The delete is sent only when not composing, when
                // no revert is pending, and when no expanded candidate view was collapsed
                // instead.
                keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
              	keyboard.clearCandidates();
              }
			}
		}
	}

	@Override
	public final void setInputConnection(InputConnection connection) {
	}

	@Override
	public final void clearInputConnection(InputConnection connection) {
		// A pending composition is committed through the enter path while the connection is still
		// there.
		if (composing) {
			handleCommonKey(10);
		}
	}

	// ================================================================
	//  Private helpers
	// ================================================================

	private void handleCommonKey(int keyCode) {

        CandidateView candidateView = keyboard.getCandidateView();
		if(candidateView != null) {
            InputConnection inputconnection = keyboard.getCurrentInputConnection();
            SharedPreferences prefstocs = PreferenceManager.getDefaultSharedPreferences(keyboard);
            boolean isToCS = prefstocs.getBoolean("tctosc", false);
            // Space and enter are the only codes that can commit or separate a composition; any
            // other code falls through to be sent as a char.
            if(32 == keyCode || 10 == keyCode) {
            	if(imeEngine == null) {
					imeEngine = new CandidateEngine(keyboard.getApplicationContext());
				}
            	boolean isEnter = 10 == keyCode;
            	boolean isZhuyin = AnySoftKeyboard.getCurrentKeyboard().getKeyboardNameResId() == R.string.zhuyin;

            	// On the zhuyin layout, space with no trailing tone key appends a separator
            	// instead of committing. Example: composition "ab" is queried as "ab#", then the
            	// buffers become "ab#" and display plus "-". With an empty composition, space
            	// falls through and is sent as a char.
            	if(!imeEngine.endsWithToneKey() && !isEnter && isZhuyin) {
					if(compositionBuffer.length() > 0) {
						String codeStream = compositionBuffer.toString();
						if (codeStream.length() > 0) {
							codeStream += "#";
		                    List codeList = new LinkedList();
		                    codeList.addAll(imeEngine.handleInput(codeStream, keyboard.getResources().getString(R.string.zhuyin), false));
		                    zhuyinCandidates.clear();
		                    if (codeList.size() > 0) {
		                        if(((TitledText)codeList.get(0)).getSubtitle().equals(compositionBuffer.toString()) && codeList.size() == 1) {
		                        	zhuyinCandidates.add(((TitledText)codeList.get(0)).getSubtitle());
		                    	} else {
		                    		zhuyinCandidates.clear();
									for (int i = 0; i < codeList.size(); i++) {
										zhuyinCandidates.add(((TitledText)codeList.get(i)).getSubtitle());
									}
		                    	}
		                        topCandidate = ((TitledText)codeList.get(0)).getSubtitle();
		            		}
		            		candidateView.setSuggestions(zhuyinCandidates, false, true, true);
							keyboard.setCandidatesViewShown(true);
							compositionBuffer.append('#');
							displayBuffer.append('-');
							rawBuffer.append('-');
							keyboard.showComposing(displayBuffer.toString() , "");
						}
						return;
					}
            	} else if(displayBuffer.length() > 0) {
					int length = displayBuffer.length();
					// The top candidate replaces the unconverted tail of the display.
					// composeOffset is used when the engine has syllables but no committed entries
					// (raw-pick mode) and cursorPosition otherwise. Example: display "XYab" with
					// offset 2 and top "Z" commits "XYZ".
					if(imeEngine.getCommittedCount() == 0 && imeEngine.getSyllableCount() > 0) {
						displayBuffer.replace(composeOffset, length, topCandidate);
					} else {
                		displayBuffer.replace(cursorPosition, length, topCandidate);
                	}
    		   		int lengthBefore = displayBuffer.length();
    				CharSequence charcount = displayBuffer.subSequence(0, lengthBefore);

    				if(isToCS == true) {
						String word = charcount.toString();
						String tmpstr = toSimplified(word);
						if (tmpstr != "") {
							inputconnection.commitText(tmpstr, 1);
						} else {
							inputconnection.commitText(charcount, 1);
						}
					} else {
						inputconnection.commitText(charcount, 1);
					}

    				// After committing, suggestions that follow the committed text are shown, then
    				// all composition state is cleared.
    				showRelatedCandidates(inputconnection, charcount);
    				resetState(false);
    				keyboard.showComposing("", "");
    				keyboard.setCandidatesViewShown(true);
    				if(imeEngine.getCommittedCount() > 0) imeEngine.reset();
    				imeEngine.resetLongCandidate();
    				topCandidate = "";
    				composing = false;
    				return;
    			}
			}
			// Codes that did not commit a display, including space or enter with nothing composed,
			// go to the editor as chars, except 57346. A space also clears the composing text and
			// candidates and resets the engine.
			if(57346 != keyCode) {
				keyboard.sendKeyChar((char) keyCode);
				if(keyCode == 32) {
                    keyboard.showComposing("", "");
                    keyboard.clearCandidates();
                    if(imeEngine != null) {
                    	if(imeEngine.getCommittedCount() > 0) imeEngine.reset();
                    	imeEngine.resetLongCandidate();
                    }
                    topCandidate = "";
                    composing = false;
                }
			}
		}
	}

	@Override
	public final void onWindowHidden() {
		// Only the symbols layout finishes composition when the window hides.
		if(AnySoftKeyboard.getCurrentKeyboard().getKeyboardNameResId() == R.string.symbols_keyboard) {
			onFinish();
		}
	}

	@Override
	public final void onKeyboardShown() {
		// Showing the keyboard discards any composition without committing it.
		onFinish();
	}

	@Override
	public final void onClose() {
		// Clears buffers and engine syllables but leaves the composing text and candidate view as
		// they are.
		resetState(false);
		if(imeEngine == null) {
			imeEngine = new CandidateEngine(keyboard.getApplicationContext());
		}
		imeEngine.resetLongCandidate();
	}

	@Override
	public final void onFinish() {
		// Discards the composition without committing it: buffers, shown composing text, engine
		// state and candidates are all cleared.
		resetState(false);
		keyboard.showComposing("", "");
		if(imeEngine != null) {
			if(imeEngine.getCommittedCount() > 0) {
				imeEngine.reset();
			}
			imeEngine.resetLongCandidate();
		}
        topCandidate = "";
        keyboard.clearCandidates();
        composing = false;
	}

	@Override
	public final void sendText(CharSequence text) {
		InputConnection inputconnection = keyboard.getCurrentInputConnection();
		if(inputconnection != null) {
			// A pending composition is committed first, so the sent text follows it in the editor.
			if(composing) {
				handleCommonKey(10);
			}
			inputconnection.commitText(text, 1);
		}
	}

	@Override
	public final void updateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesEnd) {
	}

	@Override
	public final void setComposingText(CharSequence text) {
		boolean isZhuyin = AnySoftKeyboard.getCurrentKeyboard().getKeyboardNameResId() == R.string.zhuyin;
		// On zhuyin with an untoned composition pending, the call acts as a space, which adds a
		// separator, and the given text is not committed.
		if(isZhuyin && imeEngine != null &&
				!imeEngine.endsWithToneKey() && compositionBuffer.length() > 0) {
			handleCommonKey(32);
			return;
		}
		if(text != null) {
			InputConnection inputconnection = keyboard.getCurrentInputConnection();
			if(inputconnection != null) {
				inputconnection.commitText(text, 1);
				// Outside zhuyin, suggestions that follow the committed text replace the
				// composition; on zhuyin the state is simply cleared.
				if(!isZhuyin) {
					showRelatedCandidates(inputconnection, text);
					resetState(false);
					keyboard.showComposing("", "");
					keyboard.setCandidatesViewShown(true);
					if(imeEngine.getCommittedCount() > 0) imeEngine.reset();
					imeEngine.resetLongCandidate();
					topCandidate = "";
					composing = false;
				} else {
					onFinish();
				}
			}
		} else {
			// A null text becomes a space key followed by a full clear.
			keyboard.sendSpaceKey();
			onFinish();
		}
	}

	// ================================================================
	//  State management
	// ================================================================

	private void resetState(boolean leaveinput)
	{
		// Always resets pick progress. leaveinput true keeps the three buffers and the engine's
		// syllables, which backspace relies on to restore and shorten the raw input.
		if(imeEngine == null) {
			imeEngine = new CandidateEngine(keyboard.getApplicationContext());
		}
		firstSegmentIndex = 0;
		secondSegmentIndex = 0;
		cursorPosition = 0;
		segmentList.clear();
		savedSegments.clear();
		if(!imeEngine.showCandidates) {
			segmentOffset = 0;
			composeOffset = 0;
			segmentIndex = 0;
		}

		if(!leaveinput) {
			compositionBuffer.setLength(0);
			displayBuffer.setLength(0);
			rawBuffer.setLength(0);
			imeEngine.clearSyllables();
			imeEngine.reset();
		}
	}

	private void learnWord(CharSequence theWord, int phrase)
	{
		if(imeEngine == null)
			imeEngine = new CandidateEngine(keyboard.getApplicationContext());

		// The word is saved against the current compositionBuffer, so every caller learns before
		// clearing the buffers; learning after a reset would pair the word with an empty code
		// string.
		imeEngine.saveWordWithFrequency(compositionBuffer.toString(), theWord.toString(), phrase);
	}

	/**
	 * Returns the last char as a string, or "" for empty input. Example: "ABC" gives "C".
	 */
	private static String lastChar(String text) {
		String last = "";
		if(text.toString().length() > 1) {
			last = text.substring(text.length() - 1, text.length());
		} else if(text.length() == 1) {
			last = text.toString();
		}
		return last;
	}

	private void handleRawInput(CharSequence theWord, int thePhraseIndex)
	{
        CandidateView candidateView = keyboard.getCandidateView();
		if(candidateView != null) {
		    boolean isToCS = false;
		    SharedPreferences prefstocs = PreferenceManager
		    		.getDefaultSharedPreferences(keyboard);
		    isToCS = prefstocs.getBoolean("tctosc", false);
		    String word = "`";
		    String tmpstr = ""; String word4Candidate = "";
		    if(imeEngine == null) {
				imeEngine = new CandidateEngine(keyboard.getApplicationContext());
			}

			List symbolList = new LinkedList();
			// A first pick indexes the engine's candidates, and later picks index savedSegments,
			// which holds the TitledText list behind the last symbolCandidates.
			if(savedSegments.size() == 0) {
				symbolList.addAll(imeEngine.getCandidates());
			} else {
				symbolList.addAll(savedSegments);
			}

			InputConnection inputconnection = keyboard
					.getCurrentInputConnection();
			if(inputconnection != null) {
				if(imeEngine.getSyllableCount() > 0) {
					int segmentCharacterCount = imeEngine.getSyllableCount();
					int commitLength = ((TitledText)symbolList.get(thePhraseIndex)).getTitle().length();
					String reducedInput = "";

					// A first pick whose title spans the whole display is committed at once. A
					// single-syllable input also records the word in lastCommitted for pair
					// learning on the next pick.
					if(segmentIndex == 0 && commitLength == displayBuffer.length()) {
						if(isToCS == true) {
							tmpstr = theWord.toString();
							String tmpstr2 = toSimplified(tmpstr);
							word4Candidate = lastChar(theWord.toString());
							if (tmpstr2 != "") {
								inputconnection.commitText(tmpstr2, 1);
							} else {
								inputconnection.commitText(theWord, 1);
							}
						} else {
							inputconnection.commitText(theWord, 1);
						}

						if(1 == segmentCharacterCount) {
							lastCommitted = theWord.toString();
						}

						learnWord(theWord, thePhraseIndex);

						compositionBuffer.setLength(0);
						displayBuffer.setLength(0);
						rawBuffer.setLength(0);

						keyboard.showComposing("", "");

						imeEngine.clearSyllables();
						if(imeEngine.getCommittedCount() > 0) imeEngine.reset();

					} else {
						try {
							segmentOffset = ((TitledText)symbolList.get(thePhraseIndex)).getTitle().length();
							// Otherwise the segment [composeOffset, composeOffset + title length)
							// becomes the word, and composeOffset advances by the word length.
							// Example: "abcd", offset 0, title length 2, word "X" gives "Xcd",
							// offset 1, reducedInput "cd".
							displayBuffer.delete(composeOffset + 0, composeOffset + segmentOffset);
							displayBuffer.insert(composeOffset + 0, theWord);

							composeOffset += theWord.length();
							reducedInput = displayBuffer.substring(composeOffset);
						} catch (IndexOutOfBoundsException e) {
							commitAndReset(displayBuffer.toString());
							imeEngine.resetLongCandidate();
							return;
						}

						segmentCharacterCount = imeEngine.getSyllableCount();
						int syllableTextLength = 0;
						// Sums syllable lengths from segmentIndex until the total equals the
						// replaced title length, then moves segmentIndex past it. Unlike the walks
						// in commitTextWithCount there is no overshoot stop, so with no exact
						// match segmentIndex stays put.
						for(int i = segmentIndex; i < segmentCharacterCount; i++) {
							try {
								syllableTextLength +=  imeEngine.getSyllable(i).length();
								if(syllableTextLength == segmentOffset) {
									segmentIndex = i + 1;
									break;
								}
							} catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}

						keyboard.showComposing(displayBuffer.toString(), "");
					}

					List updatedSymbols = new LinkedList();

					// Candidates for the next syllable are requested with the phonetic length of
					// the syllable before it (0 at the start) and the unconverted rest.
					// symbolCandidates is refreshed only when the engine returns results, but
					// savedSegments is always replaced.
					if(segmentIndex < imeEngine.getSyllableCount()) {
						String tmpstr2 = imeEngine.getSyllable(segmentIndex);
						int wordLengthBefore = 0;
						if(segmentIndex > 0) {
							word = imeEngine.getSyllable(segmentIndex - 1);
							wordLengthBefore = imeEngine.getPhoneticLength(word);
						}
						updatedSymbols.addAll(imeEngine.updateCandidates(tmpstr2,
								true, wordLengthBefore, reducedInput));
						if(updatedSymbols.size() > 0) {
							try {
								symbolCandidates.clear();
								for(int i = 0; i < updatedSymbols.size(); i++) {
									symbolCandidates.add(((TitledText)updatedSymbols.get(i)).getSubtitle());
								}

								topCandidate = ((TitledText)updatedSymbols.get(0)).getSubtitle();

							} catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}
					}

					if(savedSegments.size() > 0) savedSegments.clear();
					for(int i = 0; i < updatedSymbols.size(); i++) {
						try {
							savedSegments.add(updatedSymbols.get(i));
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
					candidateView.setSuggestions(symbolCandidates, false, true, false);
					keyboard.setCandidatesViewShown(true);

					// Once every syllable is covered after at least one partial pick, the whole
					// display is committed and learned and the raw-pick offsets return to 0. A
					// whole-display first pick keeps segmentIndex at 0 and so never reaches this
					// block.
					if(segmentIndex == imeEngine.getSyllableCount() &&
							segmentIndex != 0) {

						if(isToCS == true) {
							tmpstr = displayBuffer.toString();
							String tmpstr2 = toSimplified(tmpstr);
							word4Candidate = lastChar(theWord.toString());
							if (tmpstr2 != "") {
								inputconnection.commitText(tmpstr2, 1);
							} else {
								inputconnection.commitText(theWord, 1);
							}
						} else {
							inputconnection.commitText(displayBuffer, 1);
						}

						learnWord(displayBuffer, thePhraseIndex);

						compositionBuffer.setLength(0);
						displayBuffer.setLength(0);
						rawBuffer.setLength(0);

						keyboard.showComposing("", "");
						segmentOffset = 0;
						composeOffset = 0;
						segmentIndex = 0;

						imeEngine.clearSyllables();
						if(imeEngine.getCommittedCount() > 0) {
							imeEngine.reset();
						}
					}
				} else {
					// Without syllables the word is learned, then paired for saveWord: with
					// lastCommitted if set, else with pendingSingle when the display is empty.
					// While display text remains, the word is held as pendingSingle. Both layout
					// branches follow these steps.
					learnWord(theWord, thePhraseIndex);

					if (AnySoftKeyboard.getCurrentKeyboard().getKeyboardNameResId() == R.string.cangjie) {
						word = theWord.toString();
            			if (lastCommitted.length() != 0) {
            				imeEngine.saveWord(lastCommitted, word);
            				lastCommitted = "";
            			} else if (pendingSingle.length() != 0 && displayBuffer.length() == 0) {
            				word = theWord.toString();
            				imeEngine.saveWord(pendingSingle, word);
            				pendingSingle = "";
						} else if (displayBuffer.length() > 0) {
							pendingSingle = theWord.toString();
						}
					} else {
						word = theWord.toString();
						if (lastCommitted.length() != 0) {
							imeEngine.saveWord(lastCommitted, word);
							lastCommitted = "";
						} else if (pendingSingle.length() != 0 && displayBuffer.length() == 0) {
							word = theWord.toString();
							imeEngine.saveWord(pendingSingle, word);
							pendingSingle = "";
						} else if (displayBuffer.length() > 0) {
							pendingSingle = theWord.toString();
						}
					}

					if(isToCS == true) {
						word4Candidate = lastChar(theWord.toString());
						tmpstr = theWord.toString();
						String tmpstr2 = toSimplified(tmpstr);
						if (tmpstr2 != "") {
							inputconnection.commitText(tmpstr2, 1);
						} else {
							inputconnection.commitText(theWord, 1);
						}
					} else {
						inputconnection.commitText(theWord, 1);
					}

					compositionBuffer.setLength(0);
					displayBuffer.setLength(0);
					rawBuffer.setLength(0);
					keyboard.showComposing("", "");
				}
			}

			// Once the display is empty, composition ends and follow-on suggestions are built from
			// the text before the cursor. With conversion on, the one-char context is the picked
			// word's last char instead of text read back from the editor.
			if(candidateView != null && displayBuffer.length() == 0) {
				composing = false;
				if(imeEngine == null) {
					imeEngine = new CandidateEngine(keyboard.getApplicationContext());
				}
				String wordNear4 = word4Candidate;
				String wordNear5 = "";

				if(!isToCS) {
					CharSequence textBeforeCursor = inputconnection.getTextBeforeCursor(1, 0);
					if (textBeforeCursor != null) {
						wordNear4 = textBeforeCursor.toString();
					}
					textBeforeCursor = inputconnection.getTextBeforeCursor(2, 0);
					if (textBeforeCursor != null) {
						wordNear5 = textBeforeCursor.toString();
					}
				} else {
					CharSequence textBeforeCursor = inputconnection.getTextBeforeCursor(2, 0);
					if (textBeforeCursor != null) {
						wordNear5 = textBeforeCursor.toString();
					}
				}

				List nearbyCandidates = new LinkedList();
				boolean keepSearching = false;
				boolean doRegister = false;
				if(wordNear5 != "" && wordNear4 != "") {
					if(wordNear5.length() > 0) {
						keepSearching = true;
						doRegister = true;
						// Either an apostrophe or a comma in the two-char context blocks both the
						// two-char lookup and the use of any results. The two-char lookup runs
						// only for a context longer than one char.
						for(int i = 0; i < wordNear5.length(); i++) {
							if(wordNear5.charAt(i) == '\'' ||
								wordNear5.charAt(i) == ',') {
								keepSearching = false;
								doRegister = false;
							}
						}

						if(keepSearching && wordNear5.length() > 1) {
							nearbyCandidates.addAll(imeEngine.getSuggestions(wordNear5));
						}
					} else {
						doRegister = true;
					}

					if(wordNear4.equals("'") || wordNear4.equals(",")) {
						doRegister = false;
					} else {
						nearbyCandidates.addAll(imeEngine.getSuggestions(wordNear4));
					}
				}

				if(doRegister && nearbyCandidates.size() > 0) {
					candidates.clear();
					for(int i = 0; i < nearbyCandidates.size(); i++) {
						candidates.add(((TitledText)nearbyCandidates.get(i)).getSubtitle());
					}
				} else if(nearbyCandidates.size() == 0 || !doRegister) {
					candidates.clear();
					candidates.add("的");
					candidates.add("我");
					candidates.add("是");
					candidates.add("了");
					candidates.add("在");
					candidates.add("你");
					candidates.add("就");
					candidates.add("和");
					candidates.add("不");
					candidates.add("有");
				}

				candidateView.setSuggestions(candidates, false, true, false);
				keyboard.setCandidatesViewShown(true);
			} else {
                // Text still left in the display keeps the composition active for the next pick.
                composing = true;
            }
		}
	}

	private String toSimplified(String text)
	{
		String simplified = text;
		// A backtick or apostrophe is returned as is. Other text is replaced by the engine word
		// list's subtitles joined in order, and an empty list leaves the text unchanged.
		if(!text.equals("`") && !text.equals("\'")) {
			if(imeEngine == null)
				imeEngine = new CandidateEngine(keyboard.getApplicationContext());
			List pinyinList = new LinkedList();

			pinyinList.addAll(imeEngine.getWordList(text));

			if(pinyinList.size() > 0) {
				simplified = "";
				for (int i = 0; i < pinyinList.size(); ++i) {
			       simplified += ((TitledText)pinyinList.get(i)).getSubtitle().toString();
			    }
			} else {
				simplified = "";
			}

			if(simplified != "") {
				text = simplified;
			}
		}
		return text;
	}

	private void commitAndReset(String text)
	{
        CandidateView candidateView = keyboard.getCandidateView();
		if(candidateView != null) {
			InputConnection inputconnection = keyboard.getCurrentInputConnection();
			if(inputconnection != null) {
				// Commits the given text and then empties all buffers, engine syllables and the
				// candidate view. The index-error paths use it to end a composition with what is
				// displayed.
				inputconnection.commitText(text, 1);
			}
			resetState(false);
			keyboard.showComposing("", "");
			if(candidateView != null) {
				candidateView.clearSuggestions();
				candidateView.setSuggestions(null, false, false, false);
				keyboard.setCandidatesViewShown(true);
			}
			composing = false;
		}
	}

	private void showRelatedCandidates(InputConnection inputConnection, CharSequence theWord)
	{
		// Shows the engine's suggestions for the committed text, so the candidate bar offers
		// likely next words after a commit; null or empty text changes nothing.
		if(inputConnection != null && theWord != null && theWord.length() != 0) {
            String suggestWord = theWord.toString();

            List listResult = new LinkedList();
			listResult.addAll(imeEngine.getSuggestions(suggestWord));

            List result = new ArrayList();
			for(int i = 0; i < listResult.size(); i++) {
				result.add(((TitledText)listResult.get(i)).getSubtitle());
			}

	   		CandidateView candidateView = keyboard.getCandidateView();
			if(candidateView != null) {
				candidateView.setSuggestions(result, false, true, false);
			}
            keyboard.setCandidatesViewShown(true);
		}
	}
}
