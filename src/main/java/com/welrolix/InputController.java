/*
 * Turns key presses into composing text, committed words and candidate-strip updates for the input
 * method service held in ime. processKey routes each code: separators finish or commit the
 * composing word, codes typed in symbols mode are masked to their low five bits, and word
 * characters are appended to both typedWord and composer, then shown as composing text before a
 * delayed refresh through handler. Picking a candidate goes through commitTextWithCount or
 * setComposingText. Both rotate the shared two-word history in ResourceBinaryDictionary and call
 * updateSuggestions to rebuild next-word predictions. The flags isComposingActive,
 * isSpecialKeyOutput, justCommitted and hasSuggestions carry state between the key, selection and
 * commit callbacks.
 */
package com.welrolix;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.SyneTec.android.ZenneRa.AnyApplication;
import com.SyneTec.android.ZenneRa.R;
import com.drarevan.ime.ThaiCharMapper;
import com.welrolix.dictionaries.AutoCorrectFlags;
import com.welrolix.dictionaries.AutoCorrector;
import com.welrolix.dictionaries.DictionaryFactory;
import com.welrolix.dictionaries.DictionaryManager;
import com.welrolix.dictionaries.DictionaryRegistry;
import com.welrolix.dictionaries.DictionaryState;
import com.welrolix.dictionaries.LanguageDictionary;
import com.welrolix.dictionaries.ResourceBinaryDictionary;
import com.welrolix.dictionaries.UserWordStore;
import com.welrolix.keyboards.ComposableKeys;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.LabelledKey;
import com.welrolix.keyboards.views.AnyKeyboardView;
import com.welrolix.keyboards.views.CandidateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InputController implements StringCallback, InputHandler {
    /**
     * The service every call in this class goes through, set once by the constructor and used for
     * the input connection, the keyboard view and the candidate view.
     */
    AnySoftKeyboard ime;
    /**
     * Supplies suggestions and word validity checks; the constructor attaches the main, user, auto
     * and extra dictionaries only when the keyboard switcher is in alphabet mode.
     */
    AutoCorrectFlags dictionaryManager;
    /**
     * Holds the composing word, the candidate codes of each character and its own cursor inside
     * the word; resetComposing and finishIfComposing clear it.
     */
    WordComposer composer = new WordComposer();
    /**
     * Set by updateCandidates to the second suggestion when auto-pick applies, to the typed word
     * otherwise, and to null when the list is empty.
     */
    CharSequence lastSuggestion;

    /**
     * Raw text of the current word, appended for each key alongside composer; passed to
     * DictionaryManager.onWordPicked, pushed into the word history by clearInputConnection and
     * emptied by resetComposing.
     */
    private StringBuilder typedWord = new StringBuilder();
    private boolean expectingCommit = false;
    private KeyboardSettings settings;
    private static final char[] PUNCTUATION_CHARS = new char[]{'!', '?', ',', '.'};
    /**
     * Read by revertToComposing to know how many characters to remove before restoring the word as
     * composing text.
     */
    private int lastCommittedLength; // Number of characters in last committed word
    private UserWordStore userDictionary;
    private SharedPreferences prefs;

    /**
     * isComposingActive is true while a word is being built as composing text. isSpecialKeyOutput
     * is true when the last key carried composeText or candidates, which also sends keys down the
     * composing path.
     */
    boolean isComposingActive = false,
            isSpecialKeyOutput = false;
    /**
     * Set by updateSuggestions when predictions exist; commitTextWithCount then sends a space
     * before the next commit when a letter precedes the caret.
     */
    private boolean hasSuggestions;
    /**
     * Set after this class commits text, so the selection update caused by that commit neither
     * finishes composing nor schedules work; updateSelection clears it again.
     */
    private boolean justCommitted = false;
    /**
     * -2 marks "not recorded". In the IDLE dictionary state updateSelection stores the first caret
     * position it sees, then finishes composing once the caret moves away from it.
     */
    int lastCursorPosition = -2;

    /**
     * Message code 0 is posted by postUpdate, 1 by scheduleWordCommit and 2 by
     * scheduleSuggestionUpdate; each sender first removes pending messages of the same code.
     */
    Handler handler = new MessageDispatchHandler(this);
    private int suggestionOffset;
    /**
     * Only set by the constructor in alphabet mode and null otherwise, which is why
     * commitTextWithCount checks it before learning a word.
     */
    private AutoCorrector autoCorrector;

    // Refreshes the candidate strip from the current composing word.
    static void updateCandidates(InputController controller) {
        // Nothing happens without a candidate view or a dictionary manager.
        CandidateView view = controller.ime.getCandidateView();
        if (view != null && controller.dictionaryManager != null) {
            // Outside composing and special key output, the strip is emptied and the keyboard view
            // is told that no candidates are shown.
            if (!controller.isComposingActive && !controller.isSpecialKeyOutput) {
                if (controller.ime.getKeyboardView() != null) {
                    controller.ime.getKeyboardView().candidatesShown = false;
                }
                if (view != null) {
                    view.setSuggestions(null, false, false, false);
                }
            } else {
                List suggestions = controller.dictionaryManager.getSuggestions(controller.composer);
                boolean hasCorrection = controller.dictionaryManager.hasCorrection();
                CharSequence word = controller.composer.getTypedWord();
                // A capitalized word also counts as valid when its lowercase form is; "Hello"
                // fails, then "hello" is checked.
                boolean typedWordValid = controller.dictionaryManager.isValidWord(word)
                        || (controller.composer.isFirstCharCapitalized()
                        && controller.dictionaryManager.isValidWord(word.toString().toLowerCase()));
                // With candidates or quick fix on, a valid typed word counts as a correction too;
                // otherwise only the dictionary's own hasCorrection counts.
                boolean correctionAvailable = controller.ime.isCandidatesOn() || controller.ime.isQuickFixOn()
                        ? hasCorrection | typedWordValid : hasCorrection;
                // Auto-pick is off for all-uppercase words and when suggestions are disabled; the
                // single & evaluates every operand.
                boolean autoPick = !controller.composer.isAllUpperCase() & correctionAvailable
                        & !DictionaryManager.isSuggestionDisabled();
                // A key's own candidate list is inserted from index 1 in its order, so index 0
                // keeps the dictionary's first entry: candidates [x, y] into [a, b] give [a, x, y,
                // b].
                if (controller.ime.lastCandidates != null) {
                    int index = 1;
                    for (CharSequence candidate : (List<CharSequence>) controller.ime.lastCandidates) {
                        suggestions.add(index, candidate);
                        index++;
                    }
                }
                if (suggestions.size() > 0 && controller.ime.getKeyboardView() != null) {
                    controller.ime.getKeyboardView().candidatesShown = true;
                } else if (controller.ime.getKeyboardView() != null) {
                    controller.ime.getKeyboardView().candidatesShown = false;
                }
                view.setSuggestions(suggestions, false, typedWordValid, true);
                if (suggestions.size() > 0) {
                    // Index 1 becomes lastSuggestion only when auto-pick applies, the typed word
                    // is not valid and at least two entries exist.
                    if (autoPick && !typedWordValid && suggestions.size() > 1) {
                        controller.lastSuggestion = (CharSequence) suggestions.get(1);
                    } else {
                        controller.lastSuggestion = word;
                    }
                } else {
                    controller.lastSuggestion = null;
                }
            }
        }
    }

    // Turns the word around the cursor back into composing text.
    static void restartComposingAtCursor(InputController controller) {
        InputConnection ic = controller.ime.getCurrentInputConnection();
        if (ic != null) {
            AnyKeyboardView view = controller.ime.getKeyboardView();
            boolean touchingWord;
            // The word is reopened only when a text field is active, the keyboard view is shown
            // and the character just before or just after the caret passes isKeyCharacter.
            if (controller.ime.isTextFieldActive() && view != null && view.isShown()) {
                InputConnection connection = controller.ime.getCurrentInputConnection();
                boolean found;
                if (connection != null) {
                    // One character before the caret is tested first; the character after it is
                    // read only when that test fails.
                    CharSequence textBeforeCursor = connection.getTextBeforeCursor(1, 0);
                    if (!TextUtils.isEmpty(textBeforeCursor) && textBeforeCursor.length() == 1
                            && controller.isKeyCharacter(textBeforeCursor.charAt(0))) {
                        found = true;
                    } else {
                        CharSequence textAfterCursor = connection.getTextAfterCursor(1, 0);
                        found = !TextUtils.isEmpty(textAfterCursor) && textAfterCursor.length() == 1
                                && controller.isKeyCharacter(textAfterCursor.charAt(0));
                    }
                } else {
                    found = false;
                }
                touchingWord = found;
            } else {
                touchingWord = false;
            }
            if (touchingWord) {
                // The batch groups finishing the old composition, reading the word and setting the
                // new composing region into one edit.
                ic.beginBatchEdit();
                // Any running composition is finished first, so the region set below does not
                // overlap old composing text.
                controller.finishIfComposing(true);
                CharSequence wordBeforeCursor = controller.getWordBeforeCursor(ic);
                CharSequence wordAfterCursor = controller.getWordAfterCursor(ic);
                // The word spans both sides of the caret: "hel|lo" gives "hel" and "lo", so the
                // word is "hello".
                CharSequence word = wordBeforeCursor.toString() + wordAfterCursor.toString();
                controller.isComposingActive = word.length() > 0;
                // Clearing the recorded caret lets updateSelection start tracking anew for the
                // reopened word.
                controller.lastCursorPosition = -2;
                controller.composer.reset();
                // neighbouring keys of each letter a..z on the QWERTY layout
                int[][] nearbyKeys = {{97, 119, 115, 113, 122, 101}, {98, 104, 110, 106, 48, 46, 118, 103, 117, 121},
                        {99, 120, 102, 100, 118, 103}, {100, 115, 101, 114, 120, 122, 102, 119, 99},
                        {101, 119, 115, 100, 114, 97}, {102, 114, 116, 100, 103, 99, 120, 101, 118},
                        {103, 102, 116, 121, 118, 99, 114, 104, 98}, {104, 117, 121, 106, 103, 98, 110, 105, 118},
                        {105, 111, 107, 106, 117, 108}, {106, 117, 105, 107, 104, 110, 109, 98, 121, 111},
                        {107, 106, 109, 110, 105, 111, 108, 117}, {108, 107, 109, 111, 112, 105},
                        {109, 107, 108, 44, 110, 106, 111, 105}, {110, 106, 109, 107, 46, 44, 98, 104, 105, 117},
                        {111, 107, 108, 105, 112, 106, 109}, {112, 108, 111, 107}, {113, 97, 119, 115},
                        {114, 100, 101, 102, 116, 115, 120}, {115, 119, 97, 101, 122, 100, 120, 113},
                        {116, 103, 102, 121, 114, 104}, {117, 104, 106, 121, 105, 103, 107},
                        {118, 103, 98, 104, 99, 102, 121, 116}, {119, 101, 115, 97, 113, 100},
                        {120, 100, 99, 102, 122, 115, 114, 101}, {121, 104, 103, 117, 116, 106},
                        {122, 115, 120, 100, 97, 101, 119}};
                // One reused single-element array gives characters outside a..z and A..Z only
                // themselves as candidate codes.
                int[] codes = new int[1];
                for (int index = 0; index < word.length(); index++) {
                    char charAt = word.charAt(index);
                    if (index == 0) {
                        controller.composer.setFirstCharCapitalized(Character.isUpperCase(charAt));
                    }
                    codes[0] = charAt;
                    // Uppercase letters use the row of their lowercase form: 'C' - 65 and 'c' - 97
                    // both give row 2.
                    if (charAt >= 'A' && charAt <= 'Z') {
                        controller.composer.add(charAt, nearbyKeys[charAt - 65]);
                    } else if (charAt >= 'a' && charAt <= 'z') {
                        controller.composer.add(charAt, nearbyKeys[charAt - 97]);
                    } else {
                        controller.composer.add(charAt, codes);
                    }
                    // Each character is also reported to DictionaryManager as typed, with the
                    // separator flag false.
                    DictionaryManager.onCharTyped(charAt, false);
                }
                // The region is absolute: caret 103, three characters before and two after give
                // the region 100..105.
                int cursorPosition = getCursorPosition(ic);
                ic.setComposingRegion(cursorPosition - wordBeforeCursor.length(),
                        cursorPosition + wordAfterCursor.length());
                // The composer's cursor matches the caret, so later keys insert inside the word
                // rather than at its end.
                controller.composer.setCursorPosition(wordBeforeCursor.length());
                ic.endBatchEdit();
                controller.postUpdate(100L);
            }
        }
    }

    /**
     * Cancels a pending message 2 and updates the shift state at once instead of waiting for it.
     */
    static void refreshShiftState(InputController controller) {
        controller.handler.removeMessages(2);
        controller.ime.updateShiftState(controller.ime.getCurrentInputEditorInfo());
    }

    /**
     * Sets ResourceBinaryDictionary.context to the service before any dictionary is built, then
     * builds the dictionary manager from the candidates and quick-fix settings.
     */
    public InputController(AnySoftKeyboard service) {
        this.ime = service;
        ResourceBinaryDictionary.context = this.ime;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.ime);
        this.settings = ime.getSettings();

        suggestionOffset = 0;
        dictionaryManager = new AutoCorrectFlags(this.ime);
        dictionaryManager.setCorrectionMode(ime.isCandidatesOn(), ime.isQuickFixOn());
        dictionaryManager.initialize();

        if (dictionaryManager != null) {
            // Without a keyboard switcher or outside alphabet mode no dictionary is attached, and
            // userDictionary and autoCorrector stay null.
            if ((AnySoftKeyboard.getKeyboardSwitcher() != null) && (AnySoftKeyboard.getKeyboardSwitcher().isAlphabetMode())) {

                ComposableKeys keyboard = AnySoftKeyboard.getCurrentKeyboard();
                String keyboardLangCode = keyboard.getLanguageCode();
                // A language-specific dictionary from DictionaryFactory is preferred; without one
                // the main dictionary is loaded by the keyboard's language code.
                LanguageDictionary foreignDictionary = DictionaryFactory.getDictionary(keyboardLangCode, ime);
                if (foreignDictionary != null) {
                    dictionaryManager.setMainDictionary(foreignDictionary);
                } else {
                    dictionaryManager.loadMainDictionary("", keyboardLangCode);
                }

                // The user and auto dictionaries follow the language of the dictionary that was
                // found, else the keyboard's language.
                String langCode;
                if (foreignDictionary != null ) {
                    langCode = foreignDictionary.getLanguageCode();
                } else {
                    langCode = keyboard.getLanguageCode();
                }

                userDictionary = DictionaryRegistry.getInstance().getUserDictionary(ime, langCode);
                dictionaryManager.setUserDictionary(userDictionary);

                autoCorrector = DictionaryRegistry.getInstance().getAutoDictionary(ime, this, langCode);
                dictionaryManager.setAutoDictionary(autoCorrector);

                // The extra dictionary is attached only when the setting enables it; null detaches
                // it.
                if (settings.isExtraDictionaryEnabled()) {
                    dictionaryManager.setExtraDictionary(DictionaryRegistry.getInstance().getExtraDictionary(ime.getApplicationContext()));
                } else {
                    dictionaryManager.setExtraDictionary(null);
                }
            }
        }
    }

    /**
     * Handles one key code. thisKey may carry composeText or candidates, and possibleKeys lists
     * the codes near the touch, with the pressed code moved to index 0 below.
     */
    @Override
    public final void processKey(int keyCode, Key thisKey, int[] possibleKeys) {
        AnyKeyboardView keyboard = ime.getKeyboardView();
        InputConnection ic = ime.getCurrentInputConnection();
        // On right-to-left layouts the two parenthesis codes are swapped so they appear mirrored.
        if (AnySoftKeyboard.getKeyboardSwitcher().isRightToLeft()) {

            if (keyCode == '(') {
                keyCode = ')';
            } else if (keyCode == ')') {
                keyCode = '(';
            }
        }

        // Both flags are cleared on every key; the branches below set them again where needed.
        justCommitted = false;
        hasSuggestions = false;

        if (!isWordCharacter(keyCode)) {
            // separator: finish the composing word, then send the key
            if (keyboard != null && keyboard.isShifted() && thisKey != null && thisKey instanceof LabelledKey) {
                // A shifted LabelledKey has its code remapped by ThaiCharMapper.mapCode before it
                // is sent.
                keyCode = ThaiCharMapper.mapCode(keyCode);
            }
            InputConnection connection = ime.getCurrentInputConnection();
            if (connection != null) {
                CandidateView candidateView = ime.getCandidateView();
                // Without a candidate view the character is sent directly, with no composing
                // bookkeeping.
                if (candidateView == null) {
                    ime.sendKeyChar((char) keyCode);
                } else {
                    // A refresh still pending means the strip does not show the typed word yet.
                    boolean stripStale = handler.hasMessages(0);
                    // After a suggestion was picked from the strip, a refresh is scheduled in 100
                    // ms.
                    if (candidateView != null && candidateView.wasSuggestionPicked()) {
                        postUpdate(100);
                    }
                    // Code 27 sends nothing: finishComposingText leaves the composing text in the
                    // field as it is, and the strip and composing state are cleared.
                    if (keyCode == 27) {
                        connection.finishComposingText();
                        ime.clearCandidates();
                        resetComposing();
                        isComposingActive = false;
                        justCommitted = false;
                        hasSuggestions = false;
                    } else {
                        // Outside composing the separator is inserted alone; code 10 goes through
                        // sendKeyChar and every other code through commitText.
                        if (!isComposingActive && !isSpecialKeyOutput) {
                            if (keyCode == 10) {
                                ime.sendKeyChar((char) keyCode);
                            } else {
                                connection.commitText(Character.toString((char) keyCode), 1);
                            }
                        } else if (composer.getCursorPosition() >= composer.length()) {
                            // Code 32 hands the word to setComposingText and returns early, skipping
                            // the reset below. setComposingText resets the composing state itself
                            // through updateSuggestions. Before the strip shows the typed word, or
                            // while it shows another word's list with no selection (a swipe in
                            // progress), the typed word is taken.
                            if (keyCode == 32) {
                                CharSequence selected = candidateView.getSelectedSuggestion();
                                setComposingText((stripStale || selected == null) && composer.length() > 0
                                        ? composer.getTypedWord() : selected);
                                return;
                            }
                            // This branch runs with the caret at or past the word's end; the word
                            // is committed before the separator.
                            if (composer.length() > 0) {
                                // In direct commit mode the typed word is committed followed by a
                                // space, and the separator itself is not sent.
                                if (AnyApplication.directCommitMode) {
                                    connection.commitText(composer.getTypedWord(), 1);
                                    ime.sendSpaceKey();
                                    connection.finishComposingText();
                                    ime.clearCandidates();
                                    resetComposing();
                                    isComposingActive = false;
                                    justCommitted = true;
                                    hasSuggestions = false;
                                    return;
                                }
                                boolean isPunctuation = false;
                                // Punctuation is recognised only for positive codes in fields
                                // whose variation is not URI, so in a URI field a '.' commits the
                                // typed word.
                                if (keyCode > 0 && (ime.getCurrentInputEditorInfo().inputType & InputType.TYPE_MASK_VARIATION) != InputType.TYPE_TEXT_VARIATION_URI) {
                                    for (char c : PUNCTUATION_CHARS) {
                                        if (c == keyCode) {
                                            isPunctuation = true;
                                            break;
                                        }
                                    }
                                }
                                // Punctuation commits the strip's selected suggestion, unless a
                                // refresh is still pending, in which case the typed word is
                                // committed.
                                if (isPunctuation) {
                                    connection.commitText(stripStale ? composer.getTypedWord()
                                            : candidateView.getSelectedSuggestion(), 1);
                                } else {
                                    connection.commitText(composer.getTypedWord(), 1);
                                }
                                justCommitted = true;
                                // Code 48 is committed as text, other separators go through
                                // sendKeyChar; in suggestion mode punctuation is followed by a
                                // space.
                                if (keyCode != 10) {
                                    if (keyCode == 48) {
                                        connection.commitText(Character.toString((char) keyCode), 1);
                                    } else {
                                        ime.sendKeyChar((char) keyCode);
                                    }
                                    if (isPunctuation && ime.isSuggestionMode()) {
                                        ime.sendSpaceKey();
                                    }
                                }
                            } else if (keyCode == 10) {
                                // With an empty composer the separator is inserted on its own.
                                ime.sendKeyChar((char) keyCode);
                            } else {
                                connection.commitText(Character.toString((char) keyCode), 1);
                            }
                        } else {
                            // The caret sits inside the word here, so the composing text is
                            // finished unchanged and the separator is inserted at the caret.
                            connection.finishComposingText();
                            if (keyCode == 10) {
                                ime.sendKeyChar((char) keyCode);
                            } else {
                                connection.commitText(Character.toString((char) keyCode), 1);
                            }
                        }
                        // Cleanup shared by every separator path that did not return early: the
                        // composing state, strip and flags are cleared.
                        resetComposing();
                        ime.clearCandidates();
                        isComposingActive = false;
                        hasSuggestions = false;
                        // The state is checked before the separator is reported: in TYPING, code
                        // 46 collapses an ellipsis first.
                        if (DictionaryManager.getState() == DictionaryState.TYPING && keyCode == 46) {
                            ime.collapseEllipsis();
                        }
                        // The separator is reported with the flag true; if the state is still
                        // TYPING afterwards, space and punctuation are swapped, except for code
                        // 10.
                        DictionaryManager.onCharTyped((char) keyCode, true);
                        if (DictionaryManager.getState() == DictionaryState.TYPING && keyCode != 10) {
                            ime.swapSpaceWithPunctuation();
                        }
                        ime.updateShiftState(ime.getCurrentInputEditorInfo());
                    }
                }
            }
        } else if (keyboard != null && keyboard.isSymbolsMode() &&
                keyCode >= 32 && keyCode < 127) {
            // ctrl
            keyCode &= 31;
            // Codes 32..126 typed in symbols mode keep only their low five bits: 105 & 31 = 9,
            // which sends enter; any other result is committed as a character.
            if (keyCode == 9)
                ime.sendEnterKey();
            else
                ic.commitText(Character.toString((char) keyCode), 1);
        } else {
            // dictionary
            if (prefs.getBoolean("DictionaryOnOff", true) && ime.isTextFieldActive() && isWordCharacter(keyCode)) {
                // Composing starts only with the DictionaryOnOff preference on (default true), an
                // active text field and a word character; the first such key resets the composer
                // and shows the candidate view.
                if (!isComposingActive) {
                    isComposingActive = true;
                    ime.setCandidatesViewShown(true);
                    lastCursorPosition = -2;
                    resetComposing();
                }
            } else {
                isComposingActive = false;
            }

            AnyKeyboardView ak = ime.getKeyboardView();
            // code may be remapped for shifted LabelledKeys, while keyCode keeps the original for
            // the possibleKeys swap.
            int code = keyCode;
            if (ak != null) {
                if (ak.isShifted()
                        && thisKey != null && thisKey instanceof LabelledKey) {

                    code = ThaiCharMapper.mapCode(keyCode);

                }
            }

            // possibleKeys is changed in place so that index 0 holds the pressed code: {b, a, c}
            // with a pressed becomes {a, b, c}.
            if (possibleKeys != null && possibleKeys.length > 1) {
                if (keyCode != possibleKeys[0]) {
                    int swapCode = possibleKeys[0];
                    possibleKeys[0] = keyCode;
                    for (int i = 1; i < possibleKeys.length; i++)
                        if (possibleKeys[i] == keyCode) {
                            possibleKeys[i] = swapCode;
                            break;
                        }

                }
            }
            ic = ime.getCurrentInputConnection();
            if (ic != null) {
                // A key carrying composeText or candidates forces the composing path even when
                // dictionary composing is off.
                isSpecialKeyOutput = thisKey != null && (thisKey.composeText != null || thisKey.candidates != null);

                // Plain typing: the strip is cleared and the character is sent directly.
                if (!isComposingActive && !isSpecialKeyOutput) {
                    ime.clearCandidates();
                    ime.sendKeyChar((char) code);
                } else {
                    int cursorPosition = -1;
                    if (ak != null) {
                        // Shift at composer position 0 marks the word as capitalized.
                        if (ak.isShifted() && composer.getCursorPosition() == 0)
                            composer.setFirstCharCapitalized(true);
                    }

                    // typedWord receives the key's whole composeText, or the single code
                    // otherwise.
                    if (thisKey != null && thisKey.composeText != null) {
                        typedWord.append(thisKey.composeText);
                    } else {
                        typedWord.append((char) code);
                    }

                    // lastCandidates is what updateCandidates splices into the strip from index 1.
                    if (thisKey != null && thisKey.candidates != null) {
                        ime.lastCandidates = thisKey.candidates;
                    } else {
                        ime.lastCandidates = null;
                    }

                    // Each composeText character is added with itself as its only candidate code,
                    // then composeText is cleared on the key so it is used once.
                    if (thisKey != null && thisKey.composeText != null) {
                        for (int i =0; i < thisKey.composeText.length(); i++) {
                            composer.add(thisKey.composeText.charAt(i), new int[]{(int) thisKey.composeText.charAt(i)});
                        }
                        thisKey.composeText = null;
                    } else {
                        composer.add(code, possibleKeys);
                    }


                    if (thisKey != null && thisKey.candidates != null) {
                        ime.lastCandidates = thisKey.candidates;
                    } else {
                        ime.lastCandidates = null;
                    }

                    // With a hardware keyboard exposed, an uppercase first character marks the
                    // word as capitalized.
                    if (ime.isHardKeyboardExposed() && composer.length() > 0 && Character.isUpperCase(composer.getTypedWord().charAt(0))) composer.setFirstCharCapitalized(true);
                    if (ic != null) {
                        // With the composer's cursor inside the word, the absolute caret is read
                        // so it can be put back one past its old place after the composing text is
                        // replaced.
                        if (composer.getCursorPosition() != composer.length()) {
                            cursorPosition = getCursorPosition(ic);
                        }
                        if (cursorPosition >= 0) {
                            ic.beginBatchEdit();
                        }
                        // When composer.getState() returns 1, the typed text is merged with the
                        // word text on both sides of the caret, and the composer is rebuilt from
                        // the result.
                        if (composer.getState() == 1) {
                            final CharSequence wordBeforeCursor = getWordBeforeCursor(ic);
                            final CharSequence wordAfterCursor = getWordAfterCursor(ic);

                            final CharSequence newComposing = new StringBuilder(wordBeforeCursor.toString()).append(
                                    composer.getTypedWord()).append(wordAfterCursor.toString());
                            // With no word text around the caret, only the typed word is shown.
                            if (wordBeforeCursor.length() == 0 && wordAfterCursor.length() == 0) {
                                ic.setComposingText(composer.getTypedWord(), 1);
                            } else {
                                composer.reset();
                                if (Character.isUpperCase(newComposing.charAt(0)))
                                    composer.setFirstCharCapitalized(true);
                                for (int i = 0; i < newComposing.length(); i++)
                                    composer.add(newComposing.charAt(i), new int[]{newComposing.charAt(i)});
                                final int cursorPosition1 = getCursorPosition(ic);
                                // The region covers the surrounding word: caret 50 with two
                                // characters before and three after replaces 48..53 with
                                // newComposing.
                                ic.setComposingRegion(cursorPosition1 - wordBeforeCursor.length(), cursorPosition1 + wordAfterCursor.length());
                                ic.setComposingText(newComposing, 1);
                                // The caret stays just after the typed letter, not at the word's end.
                                composer.setCursorPosition(wordBeforeCursor.length() + 1);
                                // The caret is placed one past its old absolute position, just
                                // after the new letter.
                                if (cursorPosition1 >= 0)
                                    ic.setSelection(cursorPosition1 + 1, cursorPosition1 + 1);
                            }
                        } else {
                            ic.setComposingText(composer.getTypedWord(), 1);
                        }
                        // Caret 10 inside the word moves to 11, after the inserted letter, and the
                        // batch closes.
                        if (cursorPosition >= 0) {
                            ic.setSelection(cursorPosition + 1, cursorPosition + 1);
                            ic.endBatchEdit();
                        }
                    }

                    // Word characters and apostrophes schedule a refresh in 100 ms; any other code
                    // is also sent as a key character and the strip is cleared.
                    if (isWordCharacter(code) || (char) code == '\'') {
                        postUpdate(100);
                    } else {
                        final char codeChar = (char) code;
                        ime.sendKeyChar(codeChar);
                        ime.clearCandidates();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds predictions after a commit from the word history and the committed word. Only the
     * keyboard with name resource eng_keyboard, or the one named by the UK string, gets
     * predictions; others stop composing and clear the strip. Every path ends in resetComposing.
     */
    private void updateSuggestions(CharSequence suggestion) {

        isSpecialKeyOutput = false;
        if (AnySoftKeyboard.getCurrentKeyboard().getKeyboardNameResId() != R.string.eng_keyboard &&
                !AnySoftKeyboard.getCurrentKeyboard().getKeyboardName().equals(
                        AnyApplication.getInstance().getResources().getString(R.string.UK))) {
            isComposingActive = false;
            ime.clearCandidates();
        } else {
            String[] words = new String[1];
            words[0] = suggestion.toString();
            List newList = new ArrayList<>();
            ArrayList[] buckets = new ArrayList[27];
            List lst = null;

            // next word match
            if (ResourceBinaryDictionary.previousWords.size() >= 2) {
                // The next-word lookup uses the two most recent history entries, and only when the
                // history holds at least two.
                lst = ResourceBinaryDictionary.getNextWords(ResourceBinaryDictionary.previousWords.get(0).toString(),
                        ResourceBinaryDictionary.previousWords.get(1).toString());
            }

            if (lst != null)
                newList.addAll(lst);

            // Completions of the committed word come after the next-word matches, skipping entries
            // already in the list.
            for (Object completion : ResourceBinaryDictionary.getCompletions(words[0])) {
                if (!newList.contains(completion)) {
                    newList.add(completion);
                }
            }

            for (int i = 0; i < buckets.length; i++) {
                buckets[i] = new ArrayList<CharSequence>();
            }

            // slot 0 holds the first three words, slots 1..26 the words by initial letter
            int count = 0;
            for (Iterator iterator = newList.iterator(); iterator.hasNext(); ) {
                CharSequence cs = (CharSequence) iterator.next();
                // The first three entries go to slot 0 and also to their letter slot.
                if (count < 3) {
                    count++;
                    buckets[0].add(cs);
                }
                // Case is folded: 'C' - 65 + 1 and 'c' - 97 + 1 both give slot 3; other initial
                // characters reach only slot 0, and only when among the first three.
                if (cs.charAt(0) >= 'A' && cs.charAt(0) <= 'Z') {
                    buckets[(cs.charAt(0) - 65) + 1].add(cs);
                    continue;
                }
                if (cs.charAt(0) >= 'a' && cs.charAt(0) <= 'z')
                    buckets[(cs.charAt(0) - 97) + 1].add(cs);
            }

            // The committed word becomes the current word for the dictionary's static state.
            ResourceBinaryDictionary.currentWord = words[0];

            // The slots are copied only when wordsByLetter exists, and it must hold at least 27
            // entries.
            if (ResourceBinaryDictionary.wordsByLetter != null) {
                for (int i = 0; i < buckets.length; i++) {
                    ResourceBinaryDictionary.wordsByLetter[i] = buckets[i];
                }
            }

            // Make sure we have something
            if (newList.size() > 0) {
                // AutoCorrectFlags.flags[0] and [1] are both set to true whenever the combined
                // list is nonempty, so the first prediction takes the selected middle slot.
                AutoCorrectFlags.flags[0] = true;
                AutoCorrectFlags.flags[1] = true;
                // hasSuggestions makes the next commitTextWithCount, outside suggestion mode, send
                // a space first when a letter precedes the caret.
                hasSuggestions = true;
            }

            // Shown predictions set isComposingActive and justCommitted, so the selection update
            // caused by the commit does not finish them.
            if (newList.size() > 0) {
                ime.showCandidates(newList, false, true, ime.isAutoCorrection());
                isComposingActive = true;
                justCommitted = true;
            } else {
                ime.clearCandidates();
                isComposingActive = false;
            }
        }
        // The composer is cleared even when predictions are shown, so the next key starts a new
        // word.
        resetComposing();
    }

    /**
     * Commits a picked candidate with capitalization applied, then refreshes predictions. A count
     * of 0 allows the word to be learned by autoCorrector; any other count also marks the commit
     * as not predicting.
     */
    @Override
    public final void commitTextWithCount(int count, CharSequence text) {
        isSpecialKeyOutput = false;
        AnyKeyboardView ak = ime.getKeyboardView();
        boolean predicting = true;
        boolean suggestionMode;

        if (ak != null) {
            ak.candidatesShown = false;
        }

        // Read before the commit, since the DictionaryManager calls below may change it.
        boolean skipDictionaryCheck = DictionaryManager.isSuggestionDisabled();

        InputConnection ic = ime.getCurrentInputConnection();
        // The batch edit started here is closed in the finally block, even when a step throws.
        if (ic != null) {
            ic.beginBatchEdit();
        }

        try {
            justCommitted = false;
            suggestionMode = ime.isSuggestionMode();

            CharSequence commitText = text;

            // store history (only for words)
            ResourceBinaryDictionary.currentWord = text.toString();
            // The two-entry history shifts by one: ["a", "b"] with "c" committed becomes ["b",
            // "c"].
            if (ResourceBinaryDictionary.previousWords.size() > 1) {
                ResourceBinaryDictionary.previousWords.set(0, ResourceBinaryDictionary.previousWords.get(1));
                ResourceBinaryDictionary.previousWords.set(1, text.toString());
            }

            ak = ime.getKeyboardView();
            if (ak != null) {
                ak.candidatesShown = false;
            }

            // Text is committed only when a candidate view exists; the learning and dictionary
            // steps below run either way.
            if (ime.getCandidateView() != null) {

                AnyKeyboardView akd = ime.getKeyboardView();
                // Caps lock uppercases the whole text; otherwise a capitalized word or a shifted
                // alphabet keyboard capitalizes only the first character, "hello" becoming
                // "Hello".
                if (ime.isCapsLock()) {
                    commitText = commitText.toString().toUpperCase();
                } else if (composer.isFirstCharCapitalized() || (AnySoftKeyboard.getKeyboardSwitcher().isAlphabetMode()
                        && akd != null && akd.isShifted())) {
                    char c = Character.toUpperCase(commitText.charAt(0));
                    commitText = c +
                            commitText.subSequence(1, commitText.length()).toString();
                }

                InputConnection connection = ime.getCurrentInputConnection();
                if (connection != null) {
                    // In suggestion mode the space follows the text; otherwise a space goes first
                    // when hasSuggestions is set and a letter precedes the caret.
                    if (suggestionMode) {
                        connection.commitText(commitText, 1);
                        ime.sendSpaceKey();
                    } else {
                        justCommitted = true;
                        if (hasSuggestions && hasLetterBeforeCursor()) {
                            ime.sendSpaceKey();
                        }
                        connection.commitText(commitText, 1);
                    }

                    // Predictions are rebuilt here from the capitalized text and again below from
                    // the original text; the second call overwrites currentWord and the letter
                    // slots.
                    updateSuggestions(commitText);
                }

                // Stores the committed length for revertToComposing.
                this.lastCommittedLength = commitText.length();
                ime.setCandidatesViewShown(true);
                ime.updateShiftState(ime.getCurrentInputEditorInfo());
            }

            // add user diy word
            if (count == 0 && text != null && text.length() > 0
                    && (ime.isQuickFixOn() || ime.isCandidatesOn()) && text != null && autoCorrector != null
                    && (autoCorrector.isValidWord(text) || !dictionaryManager.isValidWord(text.toString())
                    && !dictionaryManager.isValidWord(text.toString().toLowerCase()))) {
                // A word is learned only with count 0, non-empty text, candidates or quick fix on
                // and autoCorrector present, and when it is already in autoCorrector or unknown to
                // the dictionary in both its own and lowercase form.
                autoCorrector.addWord(text.toString(), 3);
            }

            // typedWord is passed as it stands after updateSuggestions has run above.
            DictionaryManager.onWordPicked(typedWord.toString(), text);

            updateSuggestions(text);

            // Commits with a non-zero count, commits with both correction modes off and commits of
            // known words are marked as not predicting.
            if (count != 0 || !ime.isQuickFixOn() && !ime.isCandidatesOn() || dictionaryManager.isValidWord(text)
                    || dictionaryManager.isValidWord(text.toString().toLowerCase())) {
                predicting = false;
            }
            // With suggestions enabled a space is reported as a typed separator; otherwise the
            // strip is cleared only when not predicting.
            if (!skipDictionaryCheck) {
                DictionaryManager.onCharTyped(' ', true);
            } else {
                if (!predicting) {
                    ime.clearCandidates();
                }
            }
        } finally {
            if (ic != null) {
                ic.endBatchEdit();
            }
        }
    }

    /**
     * Reads the composing word plus one character before the caret and tests the first character,
     * the one just before the word: with three composed characters and " cat" before the caret it
     * tests ' '. With an empty composer a single character is read.
     */
    private boolean hasLetterBeforeCursor() {
        InputConnection ic = ime.getCurrentInputConnection();
        if (ic != null) {
            CharSequence word;
            int wl = composer.length();
            if(wl > 0) {
                word = ic.getTextBeforeCursor(wl + 1, 0);
            } else {
                word = ic.getTextBeforeCursor(1, 0);
            }

            if (!TextUtils.isEmpty(word) && word.length() > 0) {
                char c = word.charAt(0);
                return Character.isLetter(c); 
            }
        }
        return false;
    }

    /**
     * Reopens the last committed word as composing text by deleting it from the field and setting
     * the composer's word. It runs only outside composing with a non-empty composer; otherwise a
     * plain DEL key event is sent.
     */
    private void revertToComposing(boolean upDown) {
        int nc = composer.length();

        if (!isComposingActive && nc > 0) {
            CharSequence word = composer.getTypedWord();
            InputConnection ic = ime.getCurrentInputConnection();
            isComposingActive = true;
            lastCursorPosition = -2;
            ic.beginBatchEdit();
            // upDown removes one more character, directly before the caret, first.
            if (upDown) {
                ic.deleteSurroundingText(1, 0);
            }
            // If the lastCommittedLength characters before the caret start with a non-letter, one
            // fewer is deleted: length 5 deletes only 4, keeping that character.
            int deleteLength = lastCommittedLength;
            CharSequence before = ic.getTextBeforeCursor(lastCommittedLength, 0);
            if (before != null && before.length() > 0 && ime.isNonLetterChar(before.charAt(0))) {
                deleteLength--;
            }
            ic.deleteSurroundingText(deleteLength, 0);
            ic.setComposingText(word, 1);
            DictionaryManager.onDelete();
            ic.endBatchEdit();
            // A negative delay makes postUpdate send message 0 at once.
            postUpdate(-1);
        } else {
            ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        }
    }

    /**
     * Acts as a backspace: deletes the last composing character, or clears the strip, or deletes
     * one character from the field, then reports the delete and may reopen the last committed
     * word.
     */
    @Override
    public final void reset() {
        CandidateView cview = ime.getCandidateView();
        if (cview != null) {
            InputConnection ic = ime.getCurrentInputConnection();
            boolean notComposing;
            if (isComposingActive || isSpecialKeyOutput) {
                // With characters before the composer's cursor, the composer drops one through
                // deleteLast and the field's composing text is replaced.
                if (composer.length() > 0 && composer.getCursorPosition() > 0) {
                    composer.deleteLast();
                    int cursorPosition = -1;

                    // With the cursor inside the word, the absolute caret is read so it can be
                    // moved back one: caret 10 becomes 9.
                    if (composer.getCursorPosition() != composer.length()) {
                        cursorPosition = getCursorPosition(ic);
                    }
                    if (cursorPosition >= 0) {
                        ic.beginBatchEdit();
                    }
                    ic.setComposingText(composer.getTypedWord(), 1);
                    // Emptying the word ends composing and special output.
                    if (composer.length() == 0) {
                        isComposingActive = false;
                        isSpecialKeyOutput = false;
                    } else if (cursorPosition >= 0) {
                        ic.setSelection(cursorPosition - 1, cursorPosition - 1);
                    }
                    if (cursorPosition >= 0) {
                        ic.endBatchEdit();
                    }
                    postUpdate(100);
                    notComposing = false;
                } else if (cview.hasSuggestions()) {
                    // Composing with nothing to delete but suggestions showing: this backspace
                    // only clears the strip.
                    ime.clearCandidates();
                    justCommitted = false;
                    hasSuggestions = false;
                    notComposing = false;
                } else {
                    // Otherwise one character before the caret is deleted.
                    ic.deleteSurroundingText(1, 0);
                    notComposing = false;
                }
            } else {
                notComposing = true;
            }

            // Every backspace is reported; REVERT_PENDING reopens the committed word without the
            // extra delete.
            DictionaryManager.onDelete();
            if (DictionaryManager.getState() == DictionaryState.REVERT_PENDING) {
                revertToComposing(false);
            } else if (notComposing) {
                // Outside composing, a picked suggestion is reopened with one extra character
                // removed first; otherwise a DEL key event is sent.
                if (cview != null && cview.wasSuggestionPicked()) {
                    revertToComposing(true);
                } else {
                    ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                }
            }

        }
    }

    /**
     * Clears typedWord and the composer, cancels a pending message 0 and the special-output flag,
     * but leaves isComposingActive as it is.
     */
    private void resetComposing() {
        typedWord.setLength(0);
        composer.reset();
        handler.removeMessages(0);
        isSpecialKeyOutput = false;
    }

    @Override
    public final boolean isComposing() {
        return isComposingActive;
    }

    @Override
    public final boolean isLanguageSpecific() {
        return false;
    }

    /**
     * Commits and finishes the current word, except while the current keyboard's name resource is
     * symbols_keyboard.
     */
    @Override
    public final void onWindowHidden() {
        if (AnySoftKeyboard.getCurrentKeyboard().getKeyboardNameResId() !=
                R.string.symbols_keyboard) {
            clearInputConnection(ime.getCurrentInputConnection());
        }
    }

    /**
     * Commits and finishes the current word through clearInputConnection.
     */
    @Override
    public final void onKeyboardShown() {
        clearInputConnection(ime.getCurrentInputConnection());
    }

    /**
     * With an active composition, the composing text is replaced by an empty string and refreshes
     * are scheduled. Otherwise, up to 128 characters before the caret are scanned backwards over
     * letters and the tail is deleted.
     */
    @Override
    public final void setInputConnection(InputConnection ic) {
        if (ic != null) {
            CharSequence sel;
            if (isComposingActive) {
                composer.reset();
                isComposingActive = false;
                ic.setComposingText("", 1);
                postUpdate(100);
                scheduleSuggestionUpdate();
            } else {
                sel = ic.getTextBeforeCursor(128, 0);
                if (!TextUtils.isEmpty(sel)) {
                    // Trace for "ab cd": n goes 4, 3, then stops at 2 on the space, and 5 - 2 = 3
                    // characters, " cd", are deleted; for all letters "abc" n stops at 0 and all
                    // three go.
                    int n = sel.length() - 1;
                    while (n > 0 && Character.isLetter(sel.charAt(n))) {
                        n--;
                    }
                    ic.deleteSurroundingText(sel.length() - n, 0);
                    scheduleSuggestionUpdate();
                }
            }
        }
    }

    /**
     * Pushes typedWord into the word history, then, while composing, commits the composer's word
     * and finishes the composition.
     */
    @Override
    public final void clearInputConnection(InputConnection ic) {
        ResourceBinaryDictionary.currentWord = typedWord.toString();
        // A missing history starts as three "<s>" entries and a short one is padded to two, so the
        // indices 0 and 1 below exist.
        if (ResourceBinaryDictionary.previousWords == null) {
            ResourceBinaryDictionary.previousWords = new ArrayList();
            ResourceBinaryDictionary.previousWords.add("<s>");
            ResourceBinaryDictionary.previousWords.add("<s>");
            ResourceBinaryDictionary.previousWords.add("<s>");
        } else if (ResourceBinaryDictionary.previousWords.size() < 2) {

            int cpt = ResourceBinaryDictionary.previousWords.size();
            while (cpt < 2) {
                cpt++;
                ResourceBinaryDictionary.previousWords.add("<s>");
            }
        }


        // The history shifts by one even when typedWord is empty: [x, y] becomes [y, typedWord].
        ResourceBinaryDictionary.previousWords.set(0, ResourceBinaryDictionary.previousWords.get(1));
        ResourceBinaryDictionary.previousWords.set(1, typedWord.toString());

        AnyKeyboardView ak = ime.getKeyboardView();

        if (ak != null) {
            ak.candidatesShown = false;
        }

        // Only an active composition is committed; lastCommittedLength and
        // DictionaryManager.onWordCommitted follow the commit.
        if(isComposingActive) {
            if (composer.length() > 0) {
                if(ic != null) {
                    ic.commitText(composer.getTypedWord(), 1);
                }
                lastCommittedLength = composer.length();
                DictionaryManager.onWordCommitted();
            }

            // flush a pending candidate update
            if (handler.hasMessages(0))
                postUpdate(-1);

            // Ends the composition after any pending message 0 was resent for immediate delivery.
            onFinish();
        }
    }

    @Override
    public final void onClose() {
    }


    /**
     * Clears the composing state, the strip and the composing and justCommitted flags.
     */
    @Override
    public final void onFinish() {
        resetComposing();
        ime.clearCandidates();
        isComposingActive = false;
        justCommitted = false;
    }

    /**
     * Commits the given text, finishing any composing word first.
     */
    @Override
    public final void sendText(CharSequence text) {

        InputConnection ic = ime.getCurrentInputConnection();
        if (ic != null) {
            // finishIfComposing(false) acts only when suggestions are disabled; a composition
            // still active then is committed inside the batch, before the text.
            finishIfComposing(false);
            ic.beginBatchEdit();
            if (isComposingActive) {
                clearInputConnection(ic);
            }

            ic.commitText(text, 1);
            ic.endBatchEdit();
            ime.updateShiftState(ime.getCurrentInputEditorInfo());
        }
    }

    /**
     * With force, or with suggestions disabled, cancels pending messages 0 and 1, finishes the
     * composing text as it stands in the field and resets the dictionary state, caret tracking and
     * composer.
     */
    private void finishIfComposing(boolean force) {
        if(force || DictionaryManager.isSuggestionDisabled()) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            InputConnection ic = ime.getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
            ime.clearCandidates();
            DictionaryManager.reset();
            lastCursorPosition = -2;
            composer.reset();
            isComposingActive = false;
        }
    }

    /**
     * Returns an absolute offset: startOffset 100 and selectionStart 5 give 105. It returns -1
     * without a connection or extracted text.
     */
    private static int getCursorPosition(InputConnection connection) {
        if (connection == null) {
            return -1;
        }
        ExtractedText extracted = connection.getExtractedText(
                new ExtractedTextRequest(), 0);
        if (extracted == null) {
            return -1;
        }
        return extracted.startOffset + extracted.selectionStart;
    }

    /**
     * Asks for one more character before the caret on each pass and keeps the last answer whose
     * first character passes isKeyCharacter. It stops on empty text, on a rejected first
     * character, or when the length stops growing at the field's start. For "the cat|", if
     * isKeyCharacter rejects the space, it returns "cat".
     */
    final CharSequence getWordBeforeCursor(InputConnection inputConnection) {
        CharSequence result = "";
        int index = 1;
        for (CharSequence text = inputConnection.getTextBeforeCursor(1, 0);
             !TextUtils.isEmpty(text) && (isKeyCharacter(text.charAt(0)) && text.length() !=
                     result.length());
             text = inputConnection.getTextBeforeCursor(++index, 0)) {
            result = text;
        }
        return result;
    }

    /**
     * Mirrors getWordBeforeCursor after the caret, testing the last character of each longer read.
     */
    final CharSequence getWordAfterCursor(InputConnection inputConnection) {
        CharSequence result = "";
        int index = 1;
        for (CharSequence text = inputConnection.getTextAfterCursor(1, 0);
             !TextUtils.isEmpty(text) && (isKeyCharacter(text.charAt(text.length() - 1))
                     && text.length() != result.length());
             text = inputConnection.getTextAfterCursor(++index, 0)) {
            result = text;
        }
        return result;
    }

    /**
     * Replaces any pending message 1 with one delayed 100 ms, so a burst of calls leaves one
     * message.
     */
    private void scheduleWordCommit() {
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1), 100);
    }

    /**
     * Replaces any pending message 2 with one delayed 150 ms, so a burst of calls leaves one
     * message.
     */
    private void scheduleSuggestionUpdate() {
        handler.removeMessages(2);
        handler.sendMessageDelayed(handler.obtainMessage(2), 150L);
    }

    /**
     * Keeps the composer in step with caret moves made outside this class; it acts only with the
     * DictionaryOnOff preference on, an active text field and a connection.
     */
    @Override
    public final void updateSelection(int oldSelStart, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        // The selection end is passed on every update, before any of the checks below.
        composer.setSelectionEnd(newSelEnd);

        if (prefs.getBoolean("DictionaryOnOff", true) && ime.isTextFieldActive()
                && ime.getCurrentInputConnection() != null) {
            // A range selection finishes any composition.
            if (newSelStart != newSelEnd) {
                finishIfComposing(true);
            } else if (isComposingActive) {
                // A caret inside the composing region moves the composer's cursor: candidatesStart
                // 20 and caret 23 give 3.
                if (newSelStart >= candidatesStart && newSelStart <= candidatesEnd) {
                    composer.setCursorPosition(newSelEnd - candidatesStart);
                } else {
                    // A caret outside the region finishes the word and schedules messages 1 and 2,
                    // unless the move came from this class's own commit.
                    if (!justCommitted) {
                        finishIfComposing(true);
                        scheduleWordCommit();
                        scheduleSuggestionUpdate();
                    }
                    justCommitted = false;
                }
            } else {
                // In the IDLE state a caret leaving the recorded position finishes composing; the
                // first position seen is recorded while it is still -2.
                if (DictionaryManager.getState() == DictionaryState.IDLE) {
                    if (lastCursorPosition == oldSelStart
                            && lastCursorPosition != newSelStart) {
                        finishIfComposing(true);
                    } else if (lastCursorPosition == -2) {
                        lastCursorPosition = newSelStart;
                    }
                }

                // The same justCommitted rule applies outside composing.
                if (!justCommitted) {
                    scheduleWordCommit();
                    scheduleSuggestionUpdate();
                }
                justCommitted = false;
            }
        }
    }

    /**
     * Commits and finishes the current word when input ends.
     */
    @Override
    public final void onFinishInput() {
        clearInputConnection(ime.getCurrentInputConnection());
    }

    /**
     * Any pending message 0 is always replaced: a positive delay posts it later, zero or negative
     * posts it at once.
     */
    private void postUpdate(long l) {
        handler.removeMessages(0);
        if (l > 0) {
            handler.sendMessageDelayed(handler.obtainMessage(0), l);
        } else {
            handler.sendMessage(handler.obtainMessage(0));
        }
    }

    /**
     * Commits a picked word, not composing text: the history shifts when cs is non-null, then the
     * word is committed with a trailing space and predictions are rebuilt. A null or empty cs only
     * sends a space and clears the composing state.
     */
    @Override
    public final void setComposingText(CharSequence cs) {
        if (cs != null) {
            ResourceBinaryDictionary.currentWord = cs.toString();

            if (ResourceBinaryDictionary.previousWords.size() > 1) {
                ResourceBinaryDictionary.previousWords.set(0, ResourceBinaryDictionary.previousWords.get(1));
                ResourceBinaryDictionary.previousWords.set(1, cs.toString());
            }
        }
        isSpecialKeyOutput = false;

        if(cs != null && cs.length() > 0) {
            InputConnection ic = ime.getCurrentInputConnection();
            if (ic != null) {

                // Outside suggestion mode a space goes first when a letter precedes the caret.
                if (!ime.isSuggestionMode() && hasLetterBeforeCursor()) {
                    ime.sendSpaceKey();
                }
                // With auto-correction on the given word is committed; otherwise the composer's
                // typed word is.
                if (ime.isAutoCorrection()) {
                    ic.commitText(cs, 1);
                } else {
                    ic.commitText(composer.getTypedWord(), 1);
                }

                // A space follows the committed word in both cases.
                ime.sendSpaceKey();

                DictionaryManager.onSuggestionPicked();
                updateSuggestions(cs);
            }
        } else {
            ime.sendSpaceKey();
            ime.clearCandidates();
            hasSuggestions = false;
            resetComposing();
        }

    }

    /**
     * Adds the given word to the user dictionary with the value 250 when it is not already there.
     */
    @Override
    public final void handle(String s) {
        if (!userDictionary.contains(s)) {
            userDictionary.addWord(s, 250);
        }
    }

    /**
     * Decides whether a code continues a word. Shift remaps the code through
     * ThaiCharMapper.mapCode before any test. Outside composing only
     * ComposableKeys.isStandardLetter decides; while composing the current keyboard's rules apply.
     */
    private boolean isWordCharacter(int keyCode) {
        final boolean isComposing = isComposingActive;
        AnyKeyboardView ak = ime.getKeyboardView();

        if (ak != null) {
            boolean shiftActive = ak.isShifted();
            if (shiftActive) {
                keyCode = ThaiCharMapper.mapCode(keyCode);
            }
        }

        if (isComposing) {
            final char charAt = (char) keyCode;
            // The Thai keyboard, matched by name, accepts the numeric ranges, any letter, code 39
            // and code 3642. Other keyboards decide through isLetter while composing, and
            // isStandardLetter otherwise.
            if (AnySoftKeyboard.getCurrentKeyboard().getKeyboardName().equals(ime.getString(R.string.thai))) {
                return ((charAt > 3585 && charAt < 3642) || (charAt > 3648 && charAt < 3662) ||
                        (charAt > 3664 && charAt < 3675) || Character.isLetter(charAt) || charAt == 39
                        || charAt == 3642);
            } else {
                ComposableKeys currentKeyboard = AnySoftKeyboard.getCurrentKeyboard();
                return currentKeyboard.isLetter(charAt);
            }
        }
        // On the keyboard matched by the thai name, code 3600 passes while composing, since it
        // lies between 3585 and 3642; outside composing only this test applies.
        return ComposableKeys.isStandardLetter((char) keyCode);
    }

    /**
     * True for word characters that are an apostrophe or match, ignoring case, the first code of
     * some key on the current keyboard; 'Q' passes when a key's first code lowercases to the same
     * value as 'Q'.
     */
    private boolean isKeyCharacter(int keyCode) {
        if (!isWordCharacter(keyCode)) {
            return false;
        }

        if ((char) keyCode == '\'') {
            return true;
        }
        ComposableKeys currentKeyboard = AnySoftKeyboard.getCurrentKeyboard();

        for (Iterator iterator = currentKeyboard.getKeys().iterator(); iterator.hasNext(); ) {
            Key key = (Key) iterator.next();
            int keyCodeLower = Character.toLowerCase(key.codes[0]);
            if (keyCodeLower == Character.toLowerCase(keyCode)) {
                return true;
            }
        }
        return false;
    }

}
