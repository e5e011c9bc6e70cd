package com.welrolix.dictionaries;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Words of one language with their frequencies, kept in lower case unless only a capitalised
 * form exists.
 */
public class LanguageDictionary {
	final String languageCode;
	final HashMap<String, Integer> words = new HashMap<String, Integer>();

	LanguageDictionary(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	/** Reads "word [frequency]" lines; a missing file gives an empty dictionary. */
	static LanguageDictionary read(File file, String languageCode) {
		LanguageDictionary dictionary = new LanguageDictionary(languageCode);
		for (String[] line : readLines(file)) {
			dictionary.words.put(line[0], line.length > 1 ? Integer.parseInt(line[1]) : 1);
		}
		return dictionary;
	}

	/** The space-separated fields of each non-empty line. */
	static ArrayList<String[]> readLines(File file) {
		ArrayList<String[]> lines = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.trim().length() > 0) {
					lines.add(line.trim().split(" "));
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		return lines;
	}
}
