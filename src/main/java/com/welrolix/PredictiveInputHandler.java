/*
 * Drives predictive composition with a pinyin decoder. Letter keys are fed into the decoder, its
 * candidates are shown in the candidate view, and its decoded and undecoded parts appear as
 * composing text. Space, enter and other keys each end the composition in their own way. Picking a
 * candidate commits it and then fills the view with follow-up predictions based on the text before
 * the cursor. The shared composing flag decides how keys are classified and routed, and hasTyped
 * decides whether space takes the first candidate or is typed literally.
 */
package com.welrolix;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.SyneTec.android.ZenneRa.R;
import com.drarevan.ime.PinyinDecoder;
import com.welrolix.dictionaries.DictionaryManager;
import com.welrolix.dictionaries.DictionaryState;
import com.welrolix.keyboards.ComposableKeys;
import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.views.CandidateView;

import java.util.List;

public final class PredictiveInputHandler implements InputHandler
{
  private int state;
  private AnySoftKeyboard keyboard;
  private PinyinDecoder composer;
  /**
   * True while keys are routed into the decoder or while a prediction list is showing.
   */
  private boolean composing;
  /**
   * Set on every word character and cleared once predictions are shown, so a space right after a
   * prediction list is typed as a space rather than choosing a prediction.
   */
  private boolean hasTyped;

  public PredictiveInputHandler(AnySoftKeyboard keyboard)
  {
    this.keyboard = keyboard;
    this.state = 0;
    // The decoder is built for the keyboard that is current at construction time, and the static
    // setKeyboard call hands this keyboard service to the decoder class.
    this.composer = new PinyinDecoder(
        this.keyboard.getApplicationContext(),
        AnySoftKeyboard.getCurrentKeyboard().getKeyboardId()
    );
    PinyinDecoder.setKeyboard(this.keyboard);
    // Both flags are set before the dictionary list loads; commitTextWithCount, reset and sendText
    // later branch on them.
    this.composer.setSpellingFixed();
    this.composer.setPredictsReady();
    this.composer.loadDictList(
        this.keyboard.getApplicationContext()
    );
    // The user dictionary is synced only when that file exists in the app's private files
    // directory.
    if (this.keyboard.getFileStreamPath(
          "mContracts_dict.dat"
        ).exists()) {
      this.composer.syncUserDict();
    }
  }

  @Override
  public final void processKey(int key, Key keyObj, int[] codes) {
    // Non-word keys end or bypass composition; which keys count as word characters depends on
    // composing, as isWordChar shows.
    if (!this.isWordChar(key)) {
      if (this.composer != null) {
        if (this.composing) {
          if (key == ' ') {
            // Example: typing n, i, then space chooses candidate 0 and commits its display string.
            // If the last action showed predictions, hasTyped is false and a plain space is sent
            // instead.
            if (this.hasTyped) {
              this.composer.chooseCandidate(0);
              this.keyboard.getCurrentInputConnection().commitText(
                this.composer.getDisplayStr(),
                1
              );
            } else {
              this.keyboard.sendKeyChar((char) key);
            }
            this.clearComposer();
            this.clearCandidates();
            this.composing = false;
          } else if (key == '\n') {
            // enter commits the typed pinyin as it is
            if (this.composer.getPinyinStr().length() > 0) {
              this.keyboard.getCurrentInputConnection().commitText(
                this.composer.getPinyinStr(),
                1
              );
              this.composing = false;
            } else {
              this.keyboard.sendKeyChar((char) key);
            }
            this.clearComposer();
            this.clearCandidates();
          } else {
            // With candidate text present, clearInputConnection commits the first choice before
            // the key's own character is sent, so the character lands after the committed word.
            // Otherwise the composition is dropped.
            if (this.keyboard.getCandidateText() != null) {
              this.clearInputConnection(
                this.keyboard.getCurrentInputConnection()
              );
            } else {
              this.clearComposer();
              this.clearCandidates();
              this.composing = false;
            }
            this.keyboard.sendKeyChar((char) key);
          }
        } else {
          this.keyboard.sendKeyChar((char) key);
        }
      }
    } else {
      // Composition starts only in an active text field; outside one, letters go straight through
      // sendKeyChar below.
      if (this.keyboard.isTextFieldActive()
          && this.isWordChar(key)
          && !this.composing) {
        this.composing = true;
        keyboard.setCandidatesViewShown(true);
        this.clearComposer();
      }
      this.hasTyped = true;
      if (this.composing) {
        if (this.composer != null) {
          // Each letter is appended, then the decoder searches and the full choice list, sized by
          // getTotalNum, replaces the suggestions. Example: a spelling that starts with "u"
          // disables the English-word option, while "ni" enables it.
          this.composer.addChar((char) key);
          StringBuffer pinyin = this.composer.getPinyinStr();
          // enabled only when the first letter is not v, i or u
          boolean validChar = false;
          if (pinyin.length() > 0) {
            switch (Character.toLowerCase(pinyin.charAt(0))) {
              case 'v':
              case 'i':
              case 'u':
                break;
              default:
                validChar = true;
                break;
            }
          }
          if (validChar) {
            this.composer.setValidEnWordEnabled(true);
          } else {
            this.composer.setValidEnWordEnabled(false);
          }
          this.composer.searchPinyin();
          this.composer.onChooseFinished();
          List words = this.composer.getChoices(
              this.composer.getTotalNum()
          );
          CandidateView candidates = this.keyboard.getCandidateView();
          if (candidates != null) {
            candidates.setSuggestions(words, false, true, true);
          }
          this.keyboard.setCandidatesViewShown(true);
          this.keyboard.showComposing(
            this.composer.getDecodedText(),
            this.composer.getUndecodedText()
          );
        }
      } else {
        this.keyboard.sendKeyChar((char) key);
      }
      // The dictionary manager is told about every word character, whether it was composed or sent
      // directly.
      DictionaryManager.onCharTyped(
          (char) key, this.keyboard.isNonLetterChar(key)
      );
    }
  }

  @Override
  public final boolean isComposing() {
    return this.composing;
  }

  @Override
  public final void onWindowHidden() {
    // Hiding the window ends composition only when the symbols keyboard is current.
    if (AnySoftKeyboard.getCurrentKeyboard().getKeyboardNameResId() == R.string.symbols_keyboard)
    {
      onFinish();
    }
  }

  @Override
  public final void onKeyboardShown() {
    // Any composition is discarded whenever the keyboard is shown again.
    onFinish();
  }

  /**
   * Commits candidate i, whose text is text, and replaces the list with predictions once fewer
   * than two choices remain. beginBatchEdit and endBatchEdit are paired through finally, so the
   * edit is closed even if a call throws.
   */
  @Override
  public final void commitTextWithCount(int i, CharSequence text) {
    InputConnection ic = keyboard.getCurrentInputConnection();
    if (ic != null) {
      ic.beginBatchEdit();
    }
    try {
      if (composing) composer.chooseCandidate(i);

      // Two or more remaining choices mean the selection only narrowed the spelling, so the
      // composing text is refreshed and the list is filled again instead of being committed.
      if (composer.getTotalChoicesNum() > 1) {
        keyboard.showComposing(
          composer.getDecodedText(),
          composer.getUndecodedText()
        );
      }
      CandidateView candidateView = keyboard.getCandidateView();
      if (candidateView != null) {
        InputConnection ic2 = keyboard.getCurrentInputConnection();
        if (ic2 != null && composer != null &&
            composer.getTotalChoicesNum() < 2) {
          // There are three outcomes. An unfinished choice commits the decoder's display string
          // and resets it, predictions not ready also commit the display string, and otherwise the
          // chosen text itself is committed.
          if (!composer.isChooseFinished()) {
            ic2.commitText(composer.getDisplayStr(), 1);
            composing = false;
            composer.refreshIfIdle();
            composer.reset();
          } else if (!composer.isPredictsReady()) {
            ic2.commitText(composer.getDisplayStr(), 1);
          } else {
            ic2.commitText(text, 1);
          }
          keyboard.showComposing("", "");
        }
        if (!(candidateView == null || composer == null ||
              composer.getTotalChoicesNum() >= 2)) {
          if (!composer.isPredictsReady()) {
            keyboard.clearCandidates();
          } else {
            // The last three characters before the cursor feed the prediction lookup; without a
            // connection there are none.
            CharSequence textBeforeCursor = ic2 == null ? null : ic2.getTextBeforeCursor(3, 0);
            if (!(textBeforeCursor == null)) {
              composer.computePredictsNum(
                  textBeforeCursor.toString()
              );
              List words = composer.getChoices(
                  composer.getTotalNum()
              );
              // The first two listed texts replace the predictions with three fixed entries, the
              // next one appends those entries to the predictions, and committing any of those
              // three entries leaves an empty list.
              if (text.equals("\u5417")
                  || text.equals("\u554a")) {
                words.clear();
                words.add("?");
                words.add("\uff01");
                words.add("\u3002");
              }
              if (text.equals("\u4e86")) {
                words.add("?");
                words.add("\uff01");
                words.add("\u3002");
              }
              if (text.equals("?")
                  || text.equals("\uff01")
                  || text.equals("\u3002")) {
                words.clear();
              }
              // A non-empty list keeps composing true, so the next non-letter key goes through the
              // composing branch of processKey; with hasTyped false, a following space is sent as
              // a literal space.
              if (!words.isEmpty()) {
                composing = true;
              }
              candidateView.setSuggestions(words, false, true, false);
              keyboard.setCandidatesViewShown(true);
              hasTyped = false;
            }
          }
        } else {
          // With two or more choices left, the narrowed list is shown and composition continues.
          List words = composer.getChoices(composer.getTotalNum());
          composing = true;
          candidateView.setSuggestions(words, false, true, false);
        }
      }
    } finally {
      if (ic != null) {
        ic.endBatchEdit();
      }
    }
  }


  /**
   * refreshIfIdle runs before reset on every clear.
   */
  private void clearComposer() {
    this.composer.refreshIfIdle();
    this.composer.reset();
  }

  /**
   * Empties the suggestion list and blanks both composing parts.
   */
  private void clearCandidates() {
    this.keyboard.clearCandidates();
    this.keyboard.showComposing("", "");
  }

  /**
   * Handles a delete key and does nothing without a candidate view. While composing with spelling
   * fixed, delSearch removes the last input. When it returns false the composition ends, clearing
   * suggestions if any and otherwise deleting one character before the cursor; when it returns
   * true the shorter spelling's choices are shown. While composing with spelling not fixed, only
   * onDelete runs.
   */
  @Override
  public final void reset() {
    boolean notComposing = false;
    CandidateView candidateView = this.keyboard.getCandidateView(); 
    if (candidateView != null) {
      InputConnection ic = this.keyboard.getCurrentInputConnection();
      if (!this.composing) {
        notComposing = true;
      } else if (this.composer != null &&
          this.composer.isSpellingFixed()) {
        if (!this.composer.delSearch()) {
          if (candidateView.hasSuggestions()) {
            this.clearCandidates();
          } else {
            ic.deleteSurroundingText(1, 0);
          }
          this.clearComposer();
          this.composing = false;
        } else {
          this.composer.setValidEnWordEnabled(true);
          this.keyboard.showComposing(
            this.composer.getDecodedText(),
            this.composer.getUndecodedText()
          );
          List suggestions = this.composer.getChoices(
              this.composer.getTotalNum()
          );
          candidateView.setSuggestions(suggestions, false, true, true);
        }
      }
      DictionaryManager.onDelete();
      // The delete is sent only when not composing and no revert is pending;
      // collapseIfExpanded runs only then, and an expanded view it collapses consumes the delete.
      if (DictionaryManager.getState() != DictionaryState.REVERT_PENDING &&
          notComposing &&
          !candidateView.collapseIfExpanded()) {
        this.keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        this.keyboard.clearCandidates();
      }
    }
  }

  @Override
  public final void onFinishInput() {
  }

  @Override
  public final void setInputConnection(InputConnection connection) {
  }

  /**
   * Commits the first choice when there is one and a connection exists, then resets the decoder.
   * The candidates and the composing flag are cleared even when connection is null.
   */
  @Override
  public final void clearInputConnection(InputConnection connection) {
    if (this.composer != null) {
      List choices = this.composer.getChoices(this.composer.getTotalNum());
      if (choices.size() > 0 && connection != null) {
        connection.commitText((CharSequence) choices.get(0), 1);
        DictionaryManager.onWordCommitted();
      }
      this.composer.reset();
    }
    keyboard.clearCandidates();
    keyboard.showComposing("", "");
    this.composing = false;
  }

  @Override
  public final void onClose() {
  }

  @Override
  public final void onFinish() {
    this.clearComposer();
    this.clearCandidates();
    this.composing = false;
  }

  /**
   * Without a connection nothing is sent. A running composition is committed first, after choosing
   * candidate 0 when spelling is fixed, so text lands after the composed word within one batch
   * edit.
   */
  @Override
  public final void sendText(CharSequence text)
  {
    InputConnection ic = this.keyboard.getCurrentInputConnection();
    if (ic != null) {
      ic.beginBatchEdit();
      if (this.composing) {
        if (this.composer != null && this.composer.isSpellingFixed()) {
          this.composer.chooseCandidate(0);
        }
        this.clearInputConnection(ic);
      }
      ic.commitText(text, 1);
      ic.endBatchEdit();
    }
  }

  @Override
  public final void updateSelection(int start, int end, int newSelStart, int newSelEnd, int candidatesEnd) {
  }

  /**
   * Non-null text is looked up in the current suggestions with indexOf and committed under its
   * position, so suggestions [a, b, c] with text "b" call commitTextWithCount(1, "b"), and text
   * not in the list does nothing. Null text sends a space and clears everything.
   */
  @Override
  public final void setComposingText(CharSequence text) {
    if (text != null) {
      CandidateView candidateView = keyboard.getCandidateView();
      if (candidateView != null) {
        List suggestions = candidateView.getSuggestions();
        int word = suggestions.indexOf(text);
        if (word >= 0) {
          this.commitTextWithCount(word, text);
        }
      }
    } else {
      this.keyboard.sendSpaceKey();
      this.clearCandidates();
      this.clearComposer();
    }
  }

  /**
   * While composing, the current keyboard's isLetter decides; otherwise only standard letters
   * count, so a key can be a word character mid-composition but cannot start one.
   */
  private boolean isWordChar(int key) {
    boolean isWordChar;
    if (this.composing) {
      isWordChar = AnySoftKeyboard.getCurrentKeyboard().isLetter((char) key);
    } else {
      isWordChar = ComposableKeys.isStandardLetter((char) key);
    }
    return isWordChar;
  }
}
