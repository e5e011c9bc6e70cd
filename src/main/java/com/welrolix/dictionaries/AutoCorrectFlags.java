package com.welrolix.dictionaries;

import android.content.Context;

import com.welrolix.WordComposer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The suggestion engine. flags[0] moves the first entry of the next list into the selected middle
 * slot; flags[1] keeps the order even when the typed word is valid.
 */
public final class AutoCorrectFlags {
	public static boolean[] flags = new boolean[2];
	static final int MAX_SUGGESTIONS = 12;
	static final int COMPLETION_BONUS = 1 << 20;
	/** The count of a word seen once, or only listed (the word list's words that the corpus lacks). */
	static final int LOWEST_COUNT = 1;

	private final Context context;
	private boolean candidatesOn, quickFixOn, correction;
	private LanguageDictionary mainDictionary, userDictionary, autoDictionary, extraDictionary;
	private final HashMap<String, String> quickFixes = new HashMap<String, String>();
	private final HashMap<String, String> capitals = new HashMap<String, String>();

	public AutoCorrectFlags(Context context) {
		this.context = context;
	}

	public void setCorrectionMode(boolean candidatesOn, boolean quickFixOn) {
		this.candidatesOn = candidatesOn;
		this.quickFixOn = quickFixOn;
	}

	/** Reads the quick fixes ("typo fix" lines) and the words always written capitalised. */
	public void initialize() {
		for (String[] line : LanguageDictionary.readLines(new File(context.getFilesDir(), "_data2"))) {
			quickFixes.put(line[0], line[1]);
		}
		for (String[] line : LanguageDictionary.readLines(new File(context.getFilesDir(), "capital"))) {
			capitals.put(line[0].toLowerCase(), line[0]);
		}
	}

	public void setMainDictionary(LanguageDictionary dictionary) {
		mainDictionary = dictionary;
	}

	public void loadMainDictionary(String path, String languageCode) {
		mainDictionary = LanguageDictionary.read(new File(path), languageCode);
	}

	public void setUserDictionary(UserWordStore dictionary) {
		userDictionary = dictionary;
	}

	public void setAutoDictionary(AutoCorrector dictionary) {
		autoDictionary = dictionary;
	}

	public void setExtraDictionary(LanguageDictionary dictionary) {
		extraDictionary = dictionary;
	}

	public boolean isValidWord(CharSequence word) {
		String key = word.toString();
		return contains(mainDictionary, key) || contains(userDictionary, key) || contains(extraDictionary, key);
	}

	private static boolean contains(LanguageDictionary dictionary, String word) {
		return dictionary != null && dictionary.words.containsKey(word);
	}

	public boolean hasCorrection() {
		return correction;
	}

	/**
	 * The typed word, then its quick fix or capitalised form, then the words it begins that have more
	 * than the lowest count, then the words one edit away and the other words it begins, each by
	 * frequency. Suggestions follow the typed word's capitals.
	 */
	public List getSuggestions(WordComposer composer) {
		String typed = composer.getTypedWord().toString();
		String lower = typed.toLowerCase();
		ArrayList<CharSequence> suggestions = new ArrayList<CharSequence>();
		suggestions.add(typed);
		final HashMap<String, Integer> scores = new HashMap<String, Integer>();
		if (candidatesOn) {
			for (LanguageDictionary dictionary : new LanguageDictionary[] { mainDictionary, userDictionary, autoDictionary, extraDictionary }) {
				if (dictionary == null) {
					continue;
				}
				for (Map.Entry<String, Integer> entry : dictionary.words.entrySet()) {
					String word = entry.getKey();
					boolean completion = word.length() > lower.length() && word.startsWith(lower);
					int score = completion && entry.getValue() > LOWEST_COUNT ? entry.getValue() + COMPLETION_BONUS
							: completion || isOneEditAway(lower, word.toLowerCase()) ? entry.getValue() : 0;
					if (score > 0 && (!scores.containsKey(word) || scores.get(word) < score)) {
						scores.put(word, score);
					}
				}
			}
		}
		ArrayList<String> ranked = new ArrayList<String>(scores.keySet());
		Collections.sort(ranked, new Comparator<String>() {
			public int compare(String a, String b) {
				int order = scores.get(b) - scores.get(a);
				return order != 0 ? order : a.compareTo(b);
			}
		});
		String fix = quickFixOn ? quickFixes.get(lower) : null;
		if (fix == null && capitals.containsKey(lower) && !capitals.get(lower).equals(typed)) {
			fix = capitals.get(lower);
		}
		if (fix != null) {
			ranked.remove(fix.toLowerCase());
			ranked.add(0, fix);
		}
		for (String word : ranked.subList(0, Math.min(ranked.size(), MAX_SUGGESTIONS))) {
			suggestions.add(capitalize(word, composer));
		}
		correction = suggestions.size() > 1 && (fix != null || !isValidWord(lower));
		flags[0] = false;
		flags[1] = fix != null;
		return suggestions;
	}

	private String capitalize(String word, WordComposer composer) {
		if (composer.isAllUpperCase()) {
			return word.toUpperCase();
		}
		if (capitals.containsKey(word)) {
			word = capitals.get(word);
		}
		return composer.isFirstCharCapitalized() ? Character.toUpperCase(word.charAt(0)) + word.substring(1) : word;
	}

	/** One letter replaced, inserted, deleted, or two neighbours swapped. */
	static boolean isOneEditAway(String a, String b) {
		if (Math.abs(a.length() - b.length()) > 1 || a.equals(b) || a.length() < 2) {
			return false;
		}
		int start = 0;
		while (start < a.length() && start < b.length() && a.charAt(start) == b.charAt(start)) {
			start++;
		}
		int endA = a.length(), endB = b.length();
		while (endA > start && endB > start && a.charAt(endA - 1) == b.charAt(endB - 1)) {
			endA--;
			endB--;
		}
		return endA - start <= 1 && endB - start <= 1
				|| endA - start == 2 && endB - start == 2 && a.charAt(start) == b.charAt(start + 1) && a.charAt(start + 1) == b.charAt(start);
	}
}
