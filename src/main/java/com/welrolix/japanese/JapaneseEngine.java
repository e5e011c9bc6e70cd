package com.welrolix.japanese;

import android.content.Context;

import com.SyneTec.android.ZenneRa.AnyApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Turns typed romaji into a kana reading and converts the reading with the downloaded engine file,
 * whose lines read "reading /word/word/" (lines starting with ';' are comments).
 */
public final class JapaneseEngine {

	private static final HashMap<String, String> KANA = new HashMap<String, String>();

	static {
		String kana = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやいゆえよらりるれろわいうえをがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽ";
		for (int i = 0; i < kana.length(); i++) {
			String row = " kstnhmyrwgzdbp".substring(i / 5, i / 5 + 1).trim(), k = kana.substring(i, i + 1);
			KANA.put(row + "aiueo".charAt(i % 5), k);
			if (i % 5 == 1 && row.length() > 0 && "yw".indexOf(row) < 0) {
				for (int y = 0; y < 3; y++) {
					KANA.put(row + "y" + "auo".charAt(y), k + "ゃゅょ".charAt(y));
				}
			}
		}
		String[] extra = ("xa ぁ xi ぃ xu ぅ xe ぇ xo ぉ xtu っ xya ゃ xyu ゅ xyo ょ shi し chi ち tsu つ fu ふ ji じ sha しゃ "
				+ "shu しゅ sho しょ cha ちゃ chu ちゅ cho ちょ ja じゃ ju じゅ jo じょ nn ん n' ん").split(" ");
		for (int i = 0; i < extra.length; i += 2) {
			KANA.put(extra[i], extra[i + 1]);
		}
	}

	private final HashMap<String, String[]> dictionary = new HashMap<String, String[]>();
	private final StringBuilder reading = new StringBuilder();
	private final StringBuilder romaji = new StringBuilder();
	private boolean composing;

	/** The engine file in the dictionaries folder, where the user's download puts it. */
	public static String getEnginePath() {
		return AnyApplication.getInstance().getDictionariesPath() + "ja_engine.dic";
	}

	public JapaneseEngine(Context context) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(getEnginePath()), "UTF-8"));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					int split = line.indexOf(" /");
					if (!line.startsWith(";") && split > 0) {
						dictionary.put(line.substring(0, split), line.substring(split + 2).split("/"));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The kana reading followed by the romaji not yet turned into kana. */
	public String getComposition() {
		return reading.toString() + romaji;
	}

	/** False when the next key starts a new reading. */
	public void setComposing(boolean composing) {
		this.composing = composing;
	}

	/** Prepares for the next key: a new reading drops what is left of the old one. */
	public void reset() {
		if (!composing) {
			clearComposition();
		}
	}

	/**
	 * Romaji become kana as soon as they can no longer start a longer syllable. A doubled
	 * consonant gives a small tsu, n before a consonant gives n, and anything else stays as typed.
	 */
	public void appendChars(char[] chars) {
		for (char c : chars) {
			romaji.append(c);
			while (romaji.length() > 0 && !startsSyllable(romaji.toString())) {
				String typed = romaji.toString();
				char first = typed.charAt(0);
				if (KANA.containsKey(typed)) {
					reading.append(KANA.get(typed));
					romaji.setLength(0);
					continue;
				} else if (typed.length() > 1 && (first == 'n' || first == typed.charAt(1)) && "aiueo".indexOf(first) < 0) {
					reading.append(first == 'n' ? 'ん' : 'っ');
				} else {
					reading.append(first);
				}
				romaji.deleteCharAt(0);
			}
		}
	}

	private static boolean startsSyllable(String typed) {
		for (String syllable : KANA.keySet()) {
			if (syllable.length() > typed.length() && syllable.startsWith(typed)) {
				return true;
			}
		}
		return false;
	}

	/** Every candidate converts the whole reading, so a picked one ends it. */
	public void commitSegment(int index) {
		clearComposition();
	}

	/**
	 * The words of the whole reading; then the reading cut into its longest known segments (a
	 * single kana stays kana), each given its first word; then the reading in hiragana and katakana.
	 */
	public List<CharSequence> getCandidates() {
		ArrayList<CharSequence> candidates = new ArrayList<CharSequence>();
		String text = getComposition();
		if (text.length() == 0) {
			return candidates;
		}
		String[] words = dictionary.get(text);
		if (words != null) {
			Collections.addAll(candidates, words);
		}
		StringBuilder segments = new StringBuilder();
		StringBuilder katakana = new StringBuilder();
		for (int start = 0, end; start < text.length(); start = end) {
			end = text.length();
			while (end > start + 1 && !dictionary.containsKey(text.substring(start, end))) {
				end--;
			}
			segments.append(end > start + 1 ? dictionary.get(text.substring(start, end))[0] : text.substring(start, end));
		}
		for (char c : text.toCharArray()) {
			katakana.append(c >= 'ぁ' && c <= 'ゖ' ? (char) (c + 0x60) : c);
		}
		for (String candidate : new String[] { segments.toString(), text, katakana.toString() }) {
			if (!candidates.contains(candidate)) {
				candidates.add(candidate);
			}
		}
		return candidates;
	}

	/** Takes back the last typed character: a pending romaji letter, else the last kana. */
	public void deleteLast() {
		StringBuilder last = romaji.length() > 0 ? romaji : reading;
		if (last.length() > 0) {
			last.setLength(last.length() - 1);
		}
	}

	public void clearComposition() {
		reading.setLength(0);
		romaji.setLength(0);
	}
}
