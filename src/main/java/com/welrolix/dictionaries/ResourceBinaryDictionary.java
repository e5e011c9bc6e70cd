package com.welrolix.dictionaries;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.SyneTec.android.ZenneRa.GetBigramIndexProvider;
import com.SyneTec.android.ZenneRa.GetTrigramIndexProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The word history and the next-word predictions read from the bigramindex and trigramindex
 * tables. The history starts as sentence-start markers "<s>".
 */
public final class ResourceBinaryDictionary {
	public static Context context;
	public static ArrayList previousWords;
	public static String currentWord;
	public static ArrayList[] wordsByLetter = new ArrayList[27];

	static {
		loadDefaults(null);
	}

	public static void initialize(Context newContext) {
		context = newContext;
	}

	public static void loadDefaults(Context newContext) {
		previousWords = new ArrayList(Arrays.asList("<s>", "<s>", "<s>"));
		currentWord = "";
	}

	public static void resetAll() {
		loadDefaults(context);
	}

	/** The words that follow w1 w2, most frequent first; null without the database. */
	public static List getNextWords(String w1, String w2) {
		return query(GetTrigramIndexProvider.CONTENT_URI, "word1=? AND word2=?", w1, w2);
	}

	/** The words that follow word, most frequent first. */
	public static List getCompletions(String word) {
		List words = query(GetBigramIndexProvider.CONTENT_URI, "word=?", word);
		return words != null ? words : new ArrayList();
	}

	private static List query(Uri uri, String selection, String... words) {
		for (int i = 0; i < words.length; i++) {
			words[i] = words[i].toLowerCase();
		}
		Cursor cursor = context == null ? null : context.getContentResolver().query(uri, new String[] { "next" }, selection, words, null);
		if (cursor == null) {
			return null;
		}
		ArrayList<CharSequence> next = new ArrayList<CharSequence>();
		while (cursor.moveToNext()) {
			next.add(cursor.getString(0));
		}
		cursor.close();
		return next;
	}
}
