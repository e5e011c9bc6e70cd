/*
 * Keeps the state of one pinyin or T9 composition on top of the static PinyinAPI engine. addChar
 * puts typed letters into pinyinStr, and searchPinyin passes them to the engine as zero-terminated
 * bytes. chooseCandidate records each chosen candidate in chosenChoices while the engine fixes its
 * spelling, and updateDisplayStr then rebuilds the shown text as the chosen text, any decoded
 * pinyin after it, and the undecoded tail. The chooseFinished flag switches getChoices and
 * getTotalNum between the candidate list and the prediction list. The constructor stores itself as
 * the static instance, and in pinyin mode addChar needs setKeyboard to have been called first.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.AnySoftKeyboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PinyinDecoder {

	private boolean debug = false;

	/**
	 * Once setPredictsReady is called, getChoices and getTotalNum use the prediction list while
	 * chooseFinished is true.
	 */
	private boolean predictsReady;

	private boolean spellingFixed;

	/**
	 * Set true by reset, or by a delete that finds nothing left; onChooseFinished sets it false,
	 * which puts getChoices back on engine candidates.
	 */
	private boolean chooseFinished;

	/**
	 * Fuzzy pinyin correction.
	 */
	private FuzzyPinyinCorrector fuzzyCorrector;

	/**
	 * The fixed length the engine reported after the last choose or delete; above zero,
	 * updateDisplayStr starts the text with the chosen candidates.
	 */
	private int fixedLen;

	private String logTag = "PinyinDecoder";

	/**
	 * The part of pinyinStr past the engine's decoded length.
	 */
	private String undecodedStr;

	private StringBuffer decodedStr;

	/**
	 * IME engine.
	 */
	private PinyinAPI pinyinApi;

	/**
	 * Advanced only by the constructor and refreshIfIdle, so idle time is measured from the last
	 * cache flush.
	 */
	private long lastActiveTime;

	/**
	 * Spelling start positions captured after each choose; updateDisplayStr reads index fixedLen +
	 * 1, and reset sets the field to null.
	 */
	private int[] decodedPositions;

	private int selectedIndex = -1;

	private int totalChoicesNum;

	private int totalPredictsNum;

	/**
	 * The decoded part followed by the undecoded pinyin.
	 */
	private StringBuffer displayStr;

	/**
	 * Typed pinyin, which addChar caps at 40 characters; in pinyin mode updateDisplayStr
	 * overwrites it with the engine's own string whenever the engine returns one.
	 */
	private StringBuffer pinyinStr;

	/**
	 * T9 Mode
	 */
	private boolean t9Mode = false;

	/**
	 * primary xml elements
	 */
	final String dictsTagName = "dicts";

	final String dictTagName = "dict";

	final String displayNameAttr = "displayName";

	final String filenameAttr = "filename";

	final String lemmaNumAttr = "lemmaNum";

	/**
	 * Used to store the choices candidates going to display
	 */
	private List choiceList;

	private List chosenChoices;

	/**
	 * Used to store the predicts candidates going to display
	 */
	private List predictList;

	/**
	 * Used to store the dictionaries' infos.
	 */
	private List dictInfoList;

	private int candidatesStart;

	private int candidatesEnd = 0;

	private int predictsStart;

	private int predictsEnd = 0;

	/**
	 * When set, this is the pinyinStr buffer itself rather than a copy, so it follows later
	 * typing; while set, it takes candidate slot 1.
	 */
	private CharSequence validEnWord;

	/**
	 * Zero-terminated bytes of the pinyin string passed to the search.
	 */
	private byte[] pinyinBytes;

	/**
	 * In this class only addChar reads it, for the fuzzy-pinyin setting, so it must be set before
	 * letters are added in pinyin mode.
	 */
	private static AnySoftKeyboard keyboard = null;

	public static void setKeyboard(AnySoftKeyboard newKeyboard) {
		keyboard = newKeyboard;
	}

	public static AnySoftKeyboard getKeyboard() {
		return keyboard;
	}

	private static PinyinDecoder instance;

	/** The decoder the running pinyin handler uses: the one created last. */
	public static PinyinDecoder getInstance() {
		return instance;
	}

	/**
	 * Creating a decoder makes it the static instance and opens a new engine wrapper on dictPath.
	 */
	public PinyinDecoder(Context context, String dictPath) {

		choiceList = new ArrayList(50);
		predictList = new ArrayList(50);
		pinyinStr = new StringBuffer(40);
		displayStr = new StringBuffer(200);
		decodedStr = new StringBuffer(100);
		fuzzyCorrector = new FuzzyPinyinCorrector();
		chosenChoices = new ArrayList(20);

		fixedLen = 0;
		totalChoicesNum = 0;

		pinyinApi = new PinyinAPI(context, dictPath);
		dictInfoList = new ArrayList(30);
		lastActiveTime = System.currentTimeMillis();
		instance = this;
	}

	/**
	 * Example without a choice: pinyinStr nihao with decoded length 5 gives decodedStr nihao, an
	 * empty undecoded tail and displayStr nihao. After one choice, with fixedLen 1 and
	 * decodedPositions[2] equal to 2, decodedStr becomes the chosen text followed by hao.
	 */
	private void updateDisplayStr() {

		if (true == t9Mode) {
			displayStr.setLength(0);
			String t9DisplayStr = PinyinAPI.getComposingText();
			if (t9DisplayStr != null)
				displayStr.append(t9DisplayStr);
		} else {

			int decodedLen = PinyinAPI.getPyStrLen();

			displayStr.setLength(0);
			decodedStr.setLength(0);
			// Without an open decoder there is no engine string, and the typed pinyin stays as it is.
			String pyStr = PinyinAPI.getPyStr();
			if (pyStr != null) {
				pinyinStr.setLength(0);
				pinyinStr.append(pyStr);
			}

			// The decoded length must not exceed the length of pinyinStr, or substring throws.
			undecodedStr = pinyinStr.substring(decodedLen);
			if (debug) {
				Log.i("updateStrDisplayed", "the mPinyinStr : " + pinyinStr);
			}
			if (debug) {
				Log.i("updateStrDisplayed", "the mUnDecodedDisplay : "
						+ undecodedStr);
			}
			if (debug) {
				Log.i("updateStrDisplayed", "the Decodec Len: " + decodedLen);
			}
			if (debug && decodedLen > 0) {
				Log.i("updateStrDisplayed", "the char at("
						+ (decodedLen - 1) + "): "
						+ pinyinStr.charAt(decodedLen - 1));
			}

			if (fixedLen > 0) {
				if (debug) {
					Log.i("updateStrDisplayed", "the pos arrary is null?:"
							+ ((decodedPositions == null) ? "true" : "false"));
				}
				// Needs decodedPositions from an earlier chooseCandidate, because a fixedLen above
				// zero is used to index it.
				decodedStr.append(getFullChosen()).append(
						pinyinStr.substring(decodedPositions[fixedLen + 1],
								decodedLen));
				if (debug) {
					Log.i("updateStrDisplayed",
							"mDecodedDisplay.append(getFullToSend()).append(mPinyinStr.substring(getCurrentPos(),decodedLen));");
				}
			} else {
				if (debug) {
					Log.i("updateStrDisplayed",
							"mPinyinStr.substring(0,decodedLen): "
									+ pinyinStr.substring(0, decodedLen));
				}
				decodedStr.append(pinyinStr.substring(0, decodedLen));
			}

			displayStr.append(decodedStr).append(undecodedStr);

			if (debug) {
				Log
						.i("updateStrDisplayed", "now the mStrDisplayed is: "
								+ displayStr);
			}
		}
	}

	/**
	 * Reads the extended dictionary list from R.xml.extended_dict_list and makes one Candidate for
	 * each dict element inside dicts, stopping at the closing dicts tag. It then opens or removes
	 * each dictionary according to its boolean preference.
	 */
	public final void loadDictList(Context ctx) {
		XmlResourceParser xrp = null;
		try {
			dictInfoList.clear();
			xrp = ctx.getResources().getXml(
					R.xml.extended_dict_list);
			boolean inRoot = false;

			int xmlEventType;
			while ((xmlEventType = xrp.next()) != XmlPullParser.END_DOCUMENT) {
				String tagName = xrp.getName();
				if (xmlEventType == XmlPullParser.START_TAG) {
					if (dictsTagName.equals(tagName)) {
						inRoot = true;
					} else if (inRoot) {
						if (dictTagName.equals(tagName)) {
							AttributeSet as = Xml.asAttributeSet(xrp);
							// The display name is a string resource id; a missing attribute gives
							// -1, which selects the fixed fallback name.
							int id = as.getAttributeResourceValue(null,
									displayNameAttr, -1);
							String displayName;
							if (id != -1) {
								displayName = ctx.getResources().getString(id);
							} else {
								displayName = "????";
							}
							String fileName = as.getAttributeValue(null,
									filenameAttr);
							// A missing lemmaNum reads as 0.
							int lemmaNum = as.getAttributeIntValue(null,
									lemmaNumAttr, 0);
							Candidate itemInfo = new Candidate(displayName,
									fileName, lemmaNum);
							dictInfoList.add(itemInfo);
						}
					}
				} else if (xmlEventType == XmlPullParser.END_TAG) {
					if (dictsTagName.equals(tagName)) {
						break;
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xrp != null) {
				xrp.close();
			}
		}

		SharedPreferences sharedPreferences = PreferenceManager
		.getDefaultSharedPreferences(ctx);

		// Each entry's file name is both the preference key and the dictionary name. This loop
		// also runs after a parse error, over whatever entries were read.
		for (Iterator iter = dictInfoList.iterator(); iter.hasNext();) {
			Candidate item = (Candidate) iter.next();

			// An entry with no stored preference counts as false, so its dictionary is removed.
			if (sharedPreferences.getBoolean(item.fileName, false)) {
				PinyinAPI.openAssetDict(item.fileName, ctx);
			} else {
				PinyinAPI.removeExtDict(item.fileName, ctx);
			}
		}
	}

	/**
	 * Concatenates the chosen candidates in the order they were picked.
	 */
	private final StringBuffer getFullChosen() {
		StringBuffer chosen = new StringBuffer(100);
		for (int i = 0; i < chosenChoices.size(); i++) {
			chosen.append((String) chosenChoices.get(i));
		}
		return chosen;
	}

	public final boolean isChooseFinished() {
		return this.chooseFinished;
	}

	public final String getDecodedText() {
		// In T9 mode the engine's composing text replaces the decoded text, or an empty string
		// does when the engine has no composing text.
		return t9Mode ? (PinyinAPI.getComposingText() == null ? ""
				: PinyinAPI.getComposingText()) : decodedStr.toString();
	}

	public final String getUndecodedText() {
		return t9Mode ? "" : undecodedStr;
	}

	public final boolean isSpellingFixed() {
		return this.spellingFixed;
	}

	public final boolean isPredictsReady() {
		return this.predictsReady;
	}

	public final StringBuffer getDisplayStr() {
		return displayStr;
	}

	public final StringBuffer getPinyinStr() {
		return pinyinStr;
	}

	public final int getTotalChoicesNum() {
		return totalChoicesNum;
	}

	/**
	 * Example with an English word set and arrayIndex 3: slot 0 is engine choice 0, slot 1 is the
	 * English word and slot 2 is engine choice 1. From slot 2 on, engine indexes run one behind
	 * list positions, and chooseCandidate undoes that shift.
	 */
	public final List getChoices(int arrayIndex) {
		if (!chooseFinished) {

			if (!t9Mode) {
				choiceList.clear();

				candidatesStart = 0;
				candidatesEnd = arrayIndex;

				if (debug) {
					Log.i("CHOICELIST", "now the candidatesStart :"
							+ candidatesStart);
				}
				if (debug) {
					Log.i("CHOICELIST", "now the candidatesEnd :"
							+ candidatesEnd);
				}

				int idx = 0;
				for (int i = 0; i < arrayIndex; i++) {
					String newCandidate;
					if ((1 == i) && (null != validEnWord)) {
						newCandidate = validEnWord.toString();
					} else {
						newCandidate = PinyinAPI.getChoice(idx);
						idx++;
					}
					choiceList.add(newCandidate);
				}

				// The list is only empty when arrayIndex is zero or less; then the English word,
				// if there is one, becomes the only entry.
				if (choiceList.isEmpty()) {
					if (null != validEnWord) {
						choiceList.add(validEnWord.subSequence(0, validEnWord
								.length()));
					}
				}
				return choiceList;
			} else {
				int itemsNum = arrayIndex;
				/** To avoid too much computation. */
				if (itemsNum > 100) {
					itemsNum = 100;
				}
				return getT9Choices(itemsNum);
			}

		} else {
			if (predictsReady) {
				return getPredicts(arrayIndex);
			} else {
				return null;
			}
		}
	}

	private List getT9Choices(int arrayIndex) {
		choiceList.clear();

		candidatesStart = 0;
		candidatesEnd = arrayIndex;

		for (int i = 0; i < arrayIndex; i++) {
			choiceList.add(PinyinAPI.getChoiceT9(i));
		}

		return choiceList;
	}

	public final int getTotalNum() {
		int result = 0;
		// Returns the candidate count while choosing, the prediction count once choosing is
		// finished and predictsReady is set, and 0 otherwise.
		if (!chooseFinished) {
			result = totalChoicesNum;
		} else if (predictsReady) {
			result = totalPredictsNum;
		}
		if (debug) {
			Log.i("PinyinDecode", "getTotalNum : " + result);
		}
		return result;
	}

	/**
	 * Clears the composition and the engine search, and sets chooseFinished so the next getChoices
	 * serves predictions or null.
	 */
	public final void reset() {
		validEnWord = null;
		displayStr.setLength(0);
		decodedStr.setLength(0);
		undecodedStr = "";
		fixedLen = 0;
		pinyinStr.setLength(0);
		totalChoicesNum = 0;
		PinyinAPI.imResetSearch();
		chosenChoices.clear();
		chooseFinished = true;

		decodedPositions = null;
	}

	public final void setSpellingFixed() {
		this.spellingFixed = true;
	}

	public final void setPredictsReady() {
		predictsReady = true;
	}

	public final void onChooseFinished() {
		if (debug) {
			Log.i("PinyinChooseFinished will be set to:", "false");
		}
		this.chooseFinished = false;
	}

	public final void addChar(int char2add) {
		if (debug) {
			Log.i("addChar", "length : " + pinyinStr.length());
		}

		if (debug) {
			Log.i("addChar", "mT9on : " + t9Mode);
		}

		if (!t9Mode) {
			// In pinyin mode a key is ignored when the first element of the engine's
			// spelling-start array exceeds 8.
			if (PinyinAPI.getSplStart()[0] > 8)
				return;
		}

		int searchLimit = 40;

		// Characters past 40 are dropped silently, which keeps searchPinyin within its 41-byte
		// array.
		if (pinyinStr.length() < searchLimit) {
			pinyinStr.append((char) (char2add));

			if (debug) {
				Log.i("addChar", "The mPinyinStr after append : " + pinyinStr);
			}
		}

		// Correction runs after the append, so a typo is caught when its last letter arrives:
		// typing n after zhog gives zhogn, which becomes zhong.
		if (!t9Mode && keyboard.getSettings().isFuzzyPinyinEnabled()) {
			fuzzyCorrector.applyFuzzyCorrection(pinyinStr);
		}
	}

	/**
	 * Returns false when there is nothing to delete and marks the choice finished; otherwise it
	 * deletes through the engine and rebuilds the display.
	 */
	public final boolean delSearch() {
		boolean realDel = false;
		if (!t9Mode && pinyinStr.length() == 0) {
			chooseFinished = true;
		} else if ((true == t9Mode)
				&& ((PinyinAPI.getComposingText() == null) || (PinyinAPI
						.getComposingText()).length() == 0)) {
			chooseFinished = true;
		} else {

			if (!t9Mode) {
				int lastFixedLen = fixedLen;
				// The position passed is the last pinyin index, and the flag tells the engine
				// whether any candidate has been fixed.
				totalChoicesNum = PinyinAPI.imDelSearch(pinyinStr
						.length() - 1, fixedLen > 0);
				fixedLen = PinyinAPI.getFixedLen();

				if (debug) {
					Log.i("delSearch", "imGetFixedLen(after delete):"
							+ pinyinStr);
				}

				if (debug) {
					Log.i("delSearch", "imDelSearch");
				}

				// A drop in fixed length means a chosen candidate was undone, so the last entry of
				// chosenChoices is removed, for example when fixedLen goes from 2 to 1.
				if (lastFixedLen != 0) {
					if (lastFixedLen > fixedLen) {
						if (debug) {
							Log.i("delSearch", "it will delete a Hanzi");
						}

						chosenChoices
								.remove(chosenChoices.size() - 1);
					}
				}

			} else {
				totalChoicesNum = PinyinAPI.removeLastT9();
				// Shortens the buffer by one character but never below zero.
				pinyinStr.setLength(pinyinStr.length() == 0 ? 0
						: pinyinStr.length() - 1);
			}

			updateDisplayStr();
			if (debug) {
				Log.i("delSearch", "What after del to show is:" + displayStr);
			}
			if (debug) {
				Log.i("delSearch", "mPinyinStr(after delete):" + pinyinStr);
			}

			realDel = true;
		}

		return realDel;
	}

	public final void computePredictsNum(String historyStr) {
		totalPredictsNum = PinyinAPI.getPredictsNum(historyStr);
	}

	private List getPredicts(int arrayIndex) {
		predictList.clear();

		predictsStart = 0;
		predictsEnd = arrayIndex;

		if (debug) {
			Log.i("CHOICELIST", "now the  predictsStart :" + predictsStart);
		}
		if (debug) {
			Log.i("CHOICELIST", "now the predictsEnd :" + predictsEnd);
		}

		for (int i = 0; i < arrayIndex; i++) {
			String predictItem = PinyinAPI.getPredictItem(i);
			predictList.add(predictItem);
		}

		return predictList;
	}

	/**
	 * Copies the low 8 bits of each char and adds a zero terminator: ni becomes 110, 105, 0 with
	 * len 2. The array holds 41 bytes: the 40-character cap in addChar plus the terminator.
	 */
	public final void searchPinyin() {
		if (pinyinBytes == null) {
			pinyinBytes = new byte[40 + 1];
		}

		int len = pinyinStr.length();
		for (int i = 0; i < len; i++) {
			pinyinBytes[i] = (byte) (pinyinStr.charAt(i));
		}
		pinyinBytes[len] = 0;


		if (!t9Mode) {

			totalChoicesNum = PinyinAPI.imSearch(pinyinBytes, len);
		} else if (true == t9Mode) {
			totalChoicesNum = PinyinAPI.searchT9(pinyinBytes, len);
		}

		updateDisplayStr();
	}

	public final void onSpellingSelected(int spellingId) {
		totalChoicesNum = PinyinAPI.chooseSpellingT9(spellingId);

		updateDisplayStr();
	}

	public final void chooseCandidate(int candId) {

		
		if (debug) {
			Log.i("imchoose", "the original choice id is "+candId);
		}

		// A negative id abandons the whole composition.
		if (candId < 0) {
			reset();
			return;
		}

		if (true == t9Mode) {
			totalChoicesNum = 0;
			totalChoicesNum = PinyinAPI.chooseCandidateT9(candId);
			updateDisplayStr();
		} else {

			// Choice 0 discards earlier chosen entries before this one is added.
			if (0 == candId) {
				chosenChoices.clear();
			}

			if (null != validEnWord) {
				// Slot 1 is the English word: it replaces the display and the method returns
				// without calling the engine, leaving validEnWord set.
				if (1 == candId) {
					totalChoicesNum = 0;

					displayStr.setLength(0);
					displayStr.append(validEnWord);
					if (debug) {
						Log.i("ichoose",
								"Chinese - English Hybrid input, what choose is english");
					}

					return;
				} else if (candId > 1) {
					// Ids above 1 are shifted back by one to match the engine's index, so list
					// slot 3 becomes engine choice 2.
					candId--;
				}
				validEnWord = null;
			}

			if (debug) {
				Log.i("imChoose", "What you choose (Chinese) (" + candId + ") :"
						+ PinyinAPI.getChoice(candId));
			}
			chosenChoices.add(PinyinAPI.getChoice(candId));

			totalChoicesNum = PinyinAPI.imChoose(candId);

			// The split positions and fixed length are refreshed before updateDisplayStr, which
			// relies on both.
			decodedPositions = PinyinAPI.getSplStart();

			fixedLen = PinyinAPI.getFixedLen();

			if (debug) {
				Log.i("imChoose", " after choose, now the mFixedLen is :"
						+ fixedLen);
			}

			updateDisplayStr();

			if (debug) {
				Log.i("imChoose", "Current string has been selected is :: " + getFullChosen());
			}
		}
	}

	public final void refreshIfIdle() {
		long currentTime = System.currentTimeMillis();
		// Flushes the engine cache once more than 30,000 ms have passed since the last flush or
		// since construction.
		if (currentTime - lastActiveTime > 30 * 1000) {
			PinyinAPI.imFlushCache();
			lastActiveTime = currentTime;
		}
	}

	/**
	 * Passing false makes the pinyin buffer itself the English candidate; passing true clears it.
	 */
	public final void setValidEnWordEnabled(boolean valid) {
		if (!valid) {
			validEnWord = pinyinStr;
		} else
			validEnWord = null;

	}

	public final boolean initPinyinApi(Context context) {
		return pinyinApi.openContacts(context);
	}
	
	public final void closePinyinApi() {
		pinyinApi.closeContacts();
	}

	/**
	 * Registers the contacts path from the engine wrapper as an extension dictionary.
	 */
	public final void syncUserDict() {
		String contacts = pinyinApi.getContactsPath();

		PinyinAPI.openExtDict(contacts);
	}

}
