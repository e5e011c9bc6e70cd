/*
 * Looks up input-method candidates for typed key codes in a bundled SQLite database and learns
 * from the user's picks. lookupCandidates first picks the table (for phonetic schemes, one table
 * per first key). It then checks a static result cache and a static empty-result set, and
 * otherwise reads a memory table and the scheme table through readCandidates, using a WHERE clause
 * from buildWhereClause. buildWhereClause needs buildModifierCode to set hasAmbiguity and
 * buildLikePattern to fill codeBuffer before it reads them. saveWordToMemory and
 * moveCandidateToFront write picks back, reorder cached lists or clear cache entries, while
 * toSimplified and getRelatedWords run separate per-character and next-word lookups.
 */
package com.drarevan.ime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.SyneTec.android.ZenneRa.AnyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The helper base class is used only through its constructor here; lookups open the file through
 * openDatabase or use cachedDatabase.
 */
public final class PhoneticIme extends SQLiteOpenHelper {
    private static final String databaseName = AnyApplication.dbName;
    /**
     * Shared connection: closeDatabase never closes it, lookupCandidates prefers it for phonetic
     * schemes, and saveWordToMemory repeats its writes into it when it is set.
     */
    private static SQLiteDatabase cachedDatabase = null;
    /**
     * Static across instances and keyed by scheme name plus code, e.g. "phonetic_q" + "qu";
     * lookupCandidates clears it whole once it reaches 500 entries.
     */
    private static ConcurrentHashMap candidateCache = null;
    /**
     * Marks scheme-plus-code keys whose last lookup found nothing; it is cleared once it grows
     * past 300 entries, and moveCandidateToFront removes single keys.
     */
    private static HashMap emptyResultCache = new HashMap();
    private Context context;
    private ArrayList history;
    /**
     * Single-key map loaded from the table loader on the first phonetic lookup and then shared by
     * all instances.
     */
    private static HashMap phoneticTable = null;
    private String scheme;
    /**
     * Words already emitted in the current lookup, cleared once per database lookup so that
     * readCandidates drops a word found in both the memory and scheme tables.
     */
    private HashMap seenWords;
    /**
     * Kept in step with scheme by setScheme: every phonetic scheme shares phonetic_memory.
     */
    private String memoryTable = "phonetic_memory";
    private boolean useMemory = true;
    private boolean useSuggestions = true;
    private boolean usePhoneticQuery = true;
    private boolean learnEnabled = false;
    /**
     * Key sets are '|'-separated strings tested with indexOf, so an upper-cased single key matches
     * wherever it appears in the string.
     */
    private String consonantKeys = "1|Q|A|Z|2|W|S|X|E|D|C|R|F|V|5|T|G|B|Y|H|N";
    private String vowelKeys = "U|J|M";
    /**
     * Two-key pairs in which the U, M or J goes with the key before it; isModifierAt returns false
     * for a vowel key that forms one of these pairs with its predecessor.
     */
    private String keysU = "|1U|AU|2U|QU|WU|SU|XU|RU|FU|VU";
    private String keysM = "|SM|XM|RM|FM|VM";
    private String keysJ = "|1J|AJ|2J|QJ|ZJ|WJ|SJ|XJ|EJ|DJ|CJ|5J|TJ|GJ|BJ|YJ|HJ|NJ";
    /**
     * Field initializers run in declaration order, so the three pair strings are already set when
     * they are joined here.
     */
    private String allModifierKeys = this.keysU + this.keysM + this.keysJ;
    private PhoneticTable tableLoader = null;
    /**
     * Finds a key from the first bracketed class followed directly by a tone key 3, 4, 6 or #,
     * e.g. "t3".
     */
    private String tonePatternText = "[5|t|g|b|y|h|n|u|j|m][3|4|6|#]";
    private Pattern tonePattern = Pattern.compile(this.tonePatternText);
    /**
     * Scratch state: buildLikePattern refills codeBuffer and buildModifierCode sets hasAmbiguity,
     * and buildWhereClause reads both straight after making those calls.
     */
    private StringBuilder codeBuffer = new StringBuilder();
    private boolean hasAmbiguity = false;

    public PhoneticIme(Context context) {
        // Version 66 is passed to the helper, but onCreate and onUpgrade do nothing, so the tables
        // are whatever the database file already holds.
        super(context, databaseName, null, 66);
        this.scheme = "phonetic";
        this.seenWords = new HashMap();
        this.history = new ArrayList();
        this.context = context;
        this.useMemory = new com.welrolix.KeyboardSettings(context).isMemoryEnabled();
        this.tableLoader = new PhoneticTable(context);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Builds the path from the parent of the files directory: "<app>/files" becomes
     * "<app>/databases/" followed by databaseName. The file is then opened directly, without the
     * helper.
     */
    public final SQLiteDatabase openDatabase(boolean readOnly) {
        SQLiteDatabase database = null;
        try {
            StringBuilder builder = new StringBuilder();
            String path = this.context.getFilesDir().getPath();
            String databasePath = builder.append(path.substring(0, path.lastIndexOf("/"))).append("/databases/").append(databaseName).toString();
            // The method returns null on any failure.
            database = readOnly ? SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY) : SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    private static void closeDatabase(SQLiteDatabase database) {
        // Skipping cachedDatabase keeps the shared connection open for later lookups, so callers
        // can pass either kind of connection.
        if (database == null || database == cachedDatabase) {
            return;
        }
        database.close();
    }

    public final void setScheme(String newScheme) {
        // Empty or unchanged names are ignored, so the memory table and the memory setting are
        // refreshed only on a real change.
        if (newScheme.length() <= 0 || this.scheme.equals(newScheme)) {
            return;
        }
        this.scheme = newScheme;
        if (this.scheme.startsWith("phonetic")) {
            this.memoryTable = "phonetic_memory";
        } else {
            this.memoryTable = newScheme + "_memory";
        }
        // Switching schemes reads the keyboard's memory setting again, as the constructor does.
        this.useMemory = new com.welrolix.KeyboardSettings(this.context).isMemoryEnabled();
    }

    // The table of a first key, named as lookupCandidates names it
    private static String phoneticTableName(char key) {
        // Maps the five punctuation keys to word suffixes: ',' gives "phonetic_comma", while 'q'
        // gives "phonetic_q".
        int index = "/,.-;".indexOf(key);
        return "phonetic_" + (index < 0 ? String.valueOf(key) : new String[]{"slash", "comma", "dot", "midline", "semicolon"}[index]);
    }

    /**
     * Returns the highest score among rows whose code starts with the same first key, which
     * saveWordToMemory uses to lift a picked word above them. It returns 0 when the query throws
     * or yields no row.
     */
    private int getMaxScore(SQLiteDatabase database, String code) {
        String table = this.scheme;
        String sql = "select Max(score) as score from " + (table.startsWith("phonetic") ? phoneticTableName(code.charAt(0)) : table) + " where code like ?";
        Cursor cursor;
        try {
            // Only the first key is matched, e.g. code "qu3" gives the pattern "q%".
            cursor = database.rawQuery(sql, new String[]{code.charAt(0) + "%"});
        } catch (Exception e) {
            return 0;
        }
        int columnIndex = cursor.getColumnIndex("score");
        if (cursor.getCount() <= 0) {
            return 0;
        }
        cursor.moveToFirst();
        int score = cursor.getInt(columnIndex);
        cursor.close();
        return score;
    }

    /**
     * Records a picked word. It returns false when memory is off, the code is blank, the word is
     * null, or any write throws.
     */
    public final boolean saveWordToMemory(SQLiteDatabase database, String code, String word) {
        boolean saved;
        if (this.useMemory && code != null && !code.trim().equals("") && word != null) {
            String memory;
            if (this.scheme.startsWith("phonetic")) {
                memory = "phonetic_memory";
            } else {
                memory = this.scheme + "_memory";
            }
            ContentValues values = new ContentValues();
            ContentValues strippedValues = new ContentValues();
            values.put("code", code);
            values.put("word", word);
            // Deleting before inserting keeps one memory row per code and word.
            String deleteSql = "delete from " + memory + " where code=? and word =?";
            String strippedDeleteSql = "";
            String strippedCode = "";
            int maxScore = getMaxScore(database, code);
            // Quotes are doubled because the clause embeds the code in single-quoted literals.
            String where = buildWhereClause(code.replaceAll("'", "''"));
            String table = this.scheme;
            if (table.startsWith("phonetic")) {
                table = phoneticTableName(code.charAt(0));
                // Phonetic codes are also remembered under the code cut down to its first and
                // modifier keys, e.g. "q3" is stored again as "q".
                StringBuilder modifierCode = buildModifierCode(code);
                strippedCode = modifierCode == null ? "" : stripModifiers(modifierCode.toString());
                if (strippedCode.length() > 0) {
                    strippedDeleteSql = "delete from " + memory + " where code=? and word =?";
                    strippedValues.put("code", strippedCode);
                    strippedValues.put("word", word);
                }
            }
            // Setting the score to maxScore+1 puts the word ahead of every row sharing its first
            // key when lookups sort by score DESC; a maximum of 40 gives 41.
            String updateSql = "update " + table + " set score=" + (maxScore + 1) + " where " + where + " and word =?";
            try {
                database.execSQL(deleteSql, new Object[]{code, word});
                database.insert(memory, null, values);
                // The score update and the repeat into cachedDatabase run only for phonetic
                // schemes, whose memory table name starts with "phonetic".
                if (memory.startsWith("phonetic")) {
                    // When maxScore is 0 (no score found, or a failed query) no row is bumped.
                    if (maxScore > 0) {
                        database.execSQL(updateSql, new Object[]{word});
                    }
                    if (cachedDatabase != null) {
                        cachedDatabase.execSQL(deleteSql, new Object[]{code, word});
                        cachedDatabase.insert(memory, null, values);
                        if (maxScore > 0) {
                            cachedDatabase.execSQL(updateSql, new Object[]{word});
                        }
                    }
                    if (strippedDeleteSql.length() > 0) {
                        database.execSQL(strippedDeleteSql, new Object[]{strippedCode, word});
                        database.insert(memory, null, strippedValues);
                        if (cachedDatabase != null) {
                            cachedDatabase.execSQL(strippedDeleteSql, new Object[]{strippedCode, word});
                            cachedDatabase.insert(memory, null, strippedValues);
                        }
                        // Drops the cached list for the stripped code so the next lookup reads
                        // memory again. The key has the same scheme-plus-code form as in
                        // lookupCandidates, e.g. "phonetic_q" + "q".
                        if (strippedCode != null && strippedCode.length() != 0 && candidateCache != null) {
                            candidateCache.remove(phoneticTableName(strippedCode.charAt(0)) + strippedCode);
                        }
                    }
                }
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
        } else {
            saved = false;
        }
        return saved;
    }

    /**
     * Promotes a picked candidate in the cached list for code when the entry at index has word as
     * its subtitle, and clears any empty-result marker for that code. The scheme switch mirrors
     * lookupCandidates so that the cache key matches.
     */
    public final void moveCandidateToFront(boolean enabled, String code, String word, int index) {
        if (code == null || code.length() == 0 || !enabled) {
            return;
        }
        if (this.scheme.startsWith("phonetic")) {
            char firstKey = code.charAt(0);
            if (firstKey == '/') {
                setScheme("phonetic_slash");
            } else if (firstKey == ',') {
                setScheme("phonetic_comma");
            } else if (firstKey == '.') {
                setScheme("phonetic_dot");
            } else if (firstKey == '-') {
                setScheme("phonetic_midline");
            } else if (firstKey == ';') {
                setScheme("phonetic_semicolon");
            } else {
                this.scheme = "phonetic_" + firstKey;
                setScheme(this.scheme);
            }
        }
        if (candidateCache != null) {
            List list = (List) candidateCache.get(this.scheme + code);
            if (list != null) {
                // A list with one entry has nothing to reorder, and an index past the end is
                // ignored.
                if (list.size() <= 1 || index + 1 > list.size()) {
                    return;
                }
                if (((TitledText) list.get(index)).getSubtitle().equals(word)) {
                    // Inserting at 0 shifts the original to index+1, which is then removed:
                    // [a,b,c] with index 2 becomes [c,a,b,c] and then [c,a,b].
                    list.add(0, list.get(index));
                    list.remove(index + 1);
                    candidateCache.replace(this.scheme + code, list);
                }
            }
        }
        if (emptyResultCache == null || !emptyResultCache.containsKey(this.scheme + code)) {
            return;
        }
        emptyResultCache.remove(this.scheme + code);
    }

    /**
     * Sets the score of the previousWord/word pair in related to one above the highest score
     * stored for previousWord, e.g. a maximum of 7 gives 8. If the read throws, the pair gets 0.
     */
    public static void updateRelatedScore(SQLiteDatabase database, String previousWord, String word) {
        int score = 0;
        if (database != null) {
            try {
                Cursor cursor = database.rawQuery("SELECT max(score) as score FROM related WHERE pword = ?", new String[]{previousWord});
                int columnIndex = cursor.getColumnIndex("score");
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    score = cursor.getInt(columnIndex) + 1;
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String sql = "update related set score=" + score + " where pword = ? and cword = ?";
        try {
            database.execSQL(sql, new Object[]{previousWord, word});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps text one character at a time through the tctosc table: each sc value in the rows whose
     * tc equals the character is emitted in order. An apostrophe passes through without a query,
     * and a query error returns what has been built so far.
     */
    public final List toSimplified(String text) {
        LinkedList result = new LinkedList();
        if (text == null || text.length() == 0) {
            return result;
        }
        SQLiteDatabase database = openDatabase(true);
        if (database == null) {
            return result;
        }
        try {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // Handling the apostrophe first also keeps it out of the single-quoted tc literal
                // built below.
                if (c == '\'') {
                    TitledText titledText = new TitledText();
                    titledText.setSubtitle("'");
                    result.add(titledText);
                    continue;
                }
                Cursor cursor = null;
                try {
                    cursor = database.query("tctosc", null, "tc = '" + c + "'", null, null, null, null);
                } catch (SQLiteException e) {
                    if (cursor != null) {
                        cursor.deactivate();
                        cursor.close();
                    }
                    closeDatabase(database);
                    return result;
                }
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("sc");
                    do {
                        TitledText simplified = new TitledText();
                        simplified.setSubtitle(cursor.getString(columnIndex));
                        result.add(simplified);
                    } while (cursor.moveToNext());
                } else {
                    // No mapping: keep the character itself
                    TitledText unchanged = new TitledText();
                    unchanged.setSubtitle(String.valueOf(c));
                    result.add(unchanged);
                }
                if (cursor != null) {
                    cursor.deactivate();
                    cursor.close();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        closeDatabase(database);
        return result;
    }

    private boolean isFirstKey(String key) {
        // True when the upper-cased key appears in consonantKeys, e.g. "q" finds "Q"; null or
        // empty gives false.
        return key != null && key.length() > 0 && this.consonantKeys.indexOf(key.toUpperCase()) != -1;
    }

    /**
     * Decides whether the U, J or M key at index stands on its own. At index 0 it does; later it
     * does unless it forms a listed pair with the key before it. "qu" at index 1 gives false
     * because "QU" is in keysU, while "uu" at index 1 gives true.
     */
    private boolean isModifierAt(String code, int index) {
        String key;
        String pair;
        if (index >= code.length() || (key = String.valueOf(code.charAt(index))) == null || key.length() <= 0 || this.vowelKeys.indexOf(key.toUpperCase()) == -1) {
            return false;
        }
        if (index <= 0) {
            return true;
        }
        try {
            pair = code.substring(index - 1, index + 1);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
        return this.allModifierKeys.indexOf(pair.toUpperCase()) == -1;
    }

    // Base-131 hash of the key sequence, compared against the codemh column
    private static int computeHash(StringBuilder builder) {
        if (builder.length() <= 0) {
            return 0;
        }
        int index = 0;
        char key = builder.charAt(0);
        int hash = 0;
        while (String.valueOf(key).length() > 0) {
            // Each step multiplies by 131 and adds the key's char value, wrapping on overflow:
            // "qu" gives 113*131+117 = 14920. The final mask clears the sign bit, so the result is
            // never negative.
            hash = key + (hash * 131);
            index++;
            if (index >= builder.length()) {
                break;
            }
            key = builder.charAt(index);
        }
        return hash & Integer.MAX_VALUE;
    }

    private static String stripModifiers(String code) {
        // Removes the tone keys 3, 4, 6, # and the % wildcard, so "q%3" becomes "q"; null or empty
        // input comes back unchanged.
        return (code == null || code.length() <= 0) ? code : code.replaceAll("[346#%]", "");
    }

    /**
     * Builds the LIKE pattern for an ambiguous code, plus a second pattern in codeBuffer that gets
     * wildcards only after first keys and standalone modifiers. Such a key gets a wildcard when
     * the next key is another such key or a tone key, or when it is last. Other non-tone keys get
     * one only in the main pattern. "qu" yields "qu%" with codeBuffer "qu", and "q3" yields "q%3"
     * in both. Empty code returns null and leaves codeBuffer cleared.
     */
    private StringBuilder buildLikePattern(String code) {
        if (this.codeBuffer.length() > 0) {
            this.codeBuffer.setLength(0);
        }
        if (code.length() <= 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            char key = code.charAt(i);
            builder.append(key);
            this.codeBuffer.append(key);
            if (isFirstKey(String.valueOf(key)) || isModifierAt(code, i)) {
                if (i + 1 < code.length()) {
                    char next = code.charAt(i + 1);
                    if (isFirstKey(String.valueOf(next)) || isModifierAt(code, i + 1) || next == '3' || next == '4' || next == '6' || next == '#') {
                        builder.append('%');
                        this.codeBuffer.append('%');
                    }
                } else {
                    builder.append('%');
                    this.codeBuffer.append('%');
                }
            } else if (key == '#' || key == '3' || key == '4' || key == '6') {
                continue;
            } else if (i + 1 < code.length()) {
                char next = code.charAt(i + 1);
                if (isFirstKey(String.valueOf(next)) || isModifierAt(code, i + 1)) {
                    builder.append("%");
                }
            } else {
                builder.append("%");
            }
        }
        return builder;
    }

    // Drops the wildcard that directly follows one of the keys in "5tgbyhnujm"
    private static StringBuilder removeWildcards(StringBuilder builder) {
        // Edits the builder in place, so "t%3" becomes "t3". After a removal the loop continues
        // with the key that followed the wildcard.
        for (int i = 0; i < builder.length(); i++) {
            char key = builder.charAt(i);
            int keyIndex;
            for (keyIndex = 0; keyIndex < "5tgbyhnujm".length() && key != "5tgbyhnujm".charAt(keyIndex); keyIndex++) {
            }
            if (keyIndex < "5tgbyhnujm".length() && i + 1 < builder.length() && builder.charAt(i + 1) == '%') {
                builder.replace(i + 1, i + 2, "");
            }
        }
        return builder;
    }

    /**
     * Keeps first keys and standalone modifiers, writes each tone key as % plus the key, and drops
     * every other key, so "q3" gives "q%3". It returns null when nothing remains after removing
     * tones and wildcards.
     */
    private StringBuilder buildModifierCode(String code) {
        String stripped = stripModifiers(code);
        if (stripped.length() <= 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int keyCount = 0;
        int toneCount = 0;
        for (int i = 0; i < code.length(); i++) {
            String key = String.valueOf(code.charAt(i));
            if (isFirstKey(key) || isModifierAt(code, i)) {
                builder.append(key);
                keyCount++;
            } else if (key.equals("3") || key.equals("4") || key.equals("6") || key.equals("#")) {
                builder.append("%").append(key);
                toneCount++;
            }
        }
        // The code counts as ambiguous when some non-tone key was dropped or tones outnumber kept
        // keys. "qu" keeps only "q" (1 of 2 keys), so hasAmbiguity becomes true.
        if (keyCount == stripped.length() && toneCount <= keyCount) {
            this.hasAmbiguity = false;
        } else {
            this.hasAmbiguity = true;
        }
        return builder;
    }

    public final void setLearnEnabled(boolean enabled) {
        this.learnEnabled = enabled;
    }

    /**
     * Returns candidates for code from the caches when possible, and otherwise from the memory
     * table followed by the scheme table. firstOnly limits the scheme query to one row and keeps
     * the result out of candidateCache.
     */
    public final List lookupCandidates(String code, boolean firstOnly) {
        List candidates = new LinkedList();
        if (code.length() != 0 && code != null) {
            if (candidateCache == null) {
                candidateCache = new ConcurrentHashMap(500);
            } else if (candidateCache.size() >= 500) {
                candidateCache.clear();
            }
            if (this.scheme.startsWith("phonetic") && phoneticTable == null) {
                phoneticTable = this.tableLoader.getKeyMap();
            }
            if (emptyResultCache.size() > 300) {
                emptyResultCache.clear();
            }
            // Phonetic lookups use one table per first key, so the scheme becomes that table's
            // name before any cache key or query is formed.
            char firstKey = code.charAt(0);
            if (this.scheme.startsWith("phonetic")) {
                if (firstKey == '/') {
                    setScheme("phonetic_slash");
                } else if (firstKey == ',') {
                    setScheme("phonetic_comma");
                } else if (firstKey == '.') {
                    setScheme("phonetic_dot");
                } else if (firstKey == '-') {
                    setScheme("phonetic_midline");
                } else if (firstKey == ';') {
                    setScheme("phonetic_semicolon");
                } else {
                    this.scheme = "phonetic_" + firstKey;
                    setScheme(this.scheme);
                }
            }
            List cached = (List) candidateCache.get(this.scheme + code);
            if (cached != null) {
                // A cached list with a single entry is discarded and looked up again; longer lists
                // are returned as a copy in a new list.
                if (cached.size() > 1) {
                    candidates.addAll(cached);
                    return candidates;
                }
                candidateCache.remove(this.scheme + code);
            }
            if (!emptyResultCache.containsKey(this.scheme + code)) {
                // A single key with firstOnly is answered from the in-memory key map without
                // opening the database.
                if (this.scheme.startsWith("phonetic") && firstOnly && code.length() == 1 && phoneticTable.get(code) != null) {
                    TitledText titledText = new TitledText();
                    titledText.setSubtitle(phoneticTable.get(code).toString());
                    titledText.setTitle(code);
                    candidates.add(titledText);
                } else {
                    boolean lookupFailed = false;
                    if (code != null && !code.trim().equals("")) {
                        code = code.toLowerCase();
                        SQLiteDatabase database;
                        if (this.scheme.startsWith("phonetic") && cachedDatabase != null) {
                            database = cachedDatabase;
                        } else {
                            database = openDatabase(true);
                        }
                        if (code != null) {
                            // Quotes are doubled because the code is pasted into quoted SQL
                            // literals, both here and in buildWhereClause.
                            code = code.replaceAll("'", "''");
                        }
                        try {
                            // Clearing seenWords once lets readCandidates skip scheme-table words
                            // that memory already returned.
                            this.seenWords.clear();
                            if (this.useMemory) {
                                Cursor cursor = database.query(this.memoryTable, null, "code = '" + code + "'", null, null, null, "score DESC", null);
                                candidates = readCandidates(code, cursor, firstOnly);
                                if (cursor != null) {
                                    cursor.deactivate();
                                    cursor.close();
                                }
                                if (candidates.size() > 0) {
                                    // Memory rows arrive highest score first and are then
                                    // reversed, so the memory part lists the lowest-scored row
                                    // first.
                                    Collections.reverse(candidates);
                                }
                            }
                            // Only scj and ecj read the related column, which readCandidates
                            // expands into extra candidates.
                            String columns = !this.scheme.equals("scj") && !this.scheme.equals("ecj") ? "word" : "word, related";
                            String limit = firstOnly ? "1" : "150";
                            String where = buildWhereClause(code);
                            Cursor cursor = database.rawQuery("select " + columns + " from " + this.scheme + " where " + where
                                    + " order by score DESC limit " + limit, null);
                            candidates.addAll(readCandidates(code, cursor, firstOnly));
                            if (cursor != null) {
                                cursor.deactivate();
                                cursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null connection from openDatabase also makes the query throw here,
                            // so the lookup then counts as failed.
                            lookupFailed = true;
                        }
                        closeDatabase(database);
                    }
                    // firstOnly results and failed lookups are never cached. An empty result is
                    // recorded so the same code is not queried again until the marker is cleared.
                    if (candidates.size() > 0 && !firstOnly && !lookupFailed) {
                        candidateCache.put(this.scheme + code, candidates);
                    } else if (candidates.size() == 0 && !lookupFailed) {
                        emptyResultCache.put(this.scheme + code, 1);
                    }
                }
            }
        }
        return candidates;
    }

    // Builds the WHERE clause that matches the typed key code in the current table
    private String buildWhereClause(String code) {
        // Phonetic schemes match by the codemh hash of the first and modifier keys, narrowed with
        // LIKE patterns. "q3" is unambiguous with tone key 3 and gives codemh = '113' and code
        // like 'q%3'. "qu" is ambiguous and gives codemh = '113' and code like 'qu%' and code3r
        // like 'qu'. Without a usable modifier code the clause is an exact code3r or code match;
        // other schemes use an exact code match.
        String codeOrCode3rClause = "code3r = '" + code + "' or code = '" + code + "'";
        String codeClause = "code = '" + code + "'";
        String clause = "code = '" + code + "'";
        if (this.scheme.startsWith("phonetic")) {
            boolean hasTone = this.tonePattern.matcher(code).find();
            if (this.usePhoneticQuery) {
                // buildModifierCode has to run before hasAmbiguity is read, and buildLikePattern
                // before codeBuffer is read.
                StringBuilder modifierCode = buildModifierCode(code);
                if (modifierCode != null && modifierCode.length() > 0) {
                    String stripped = stripModifiers(modifierCode.toString());
                    int hash = computeHash(new StringBuilder(stripped));
                    if (this.hasAmbiguity) {
                        StringBuilder likePattern = buildLikePattern(code);
                        // When a toned key such as "t3" occurs, removeWildcards drops the wildcard
                        // after t, g, b and similar keys, so the tone must follow them directly.
                        clause = "code like '" + (hasTone ? removeWildcards(likePattern) : likePattern) + "'";
                        if (hash > 0) {
                            clause = "codemh = '" + hash + "' and " + clause;
                        }
                        if (this.codeBuffer.length() > 0) {
                            // Tone keys and 7 are removed from codeBuffer before it is matched
                            // against code3r.
                            clause = clause + (" and code3r like '" + this.codeBuffer.toString().replaceAll("[3467#]", "") + "'");
                        }
                        return clause;
                    }
                    boolean hasToneKey = code.indexOf("3") != -1 || code.indexOf("4") != -1 || code.indexOf("6") != -1 || code.indexOf("#") != -1;
                    if (hasToneKey) {
                        return "codemh = '" + hash + "'" + (" and code like '" + (hasTone ? removeWildcards(modifierCode) : modifierCode) + "'");
                    }
                    return "codemh = '" + hash + "'";
                }
            }
            clause = codeOrCode3rClause;
        } else if (!this.scheme.equals("ecj")) {
            clause = codeClause;
        }
        return clause;
    }

    /**
     * Turns cursor rows into candidates titled with code, skipping blank words and any word
     * already in seenWords. The related value from the first row that has one is split on '|' and
     * appended without titles, up to 21 words; a value with no '|' adds nothing. An empty cursor
     * gives an empty list.
     */
    private List readCandidates(String code, Cursor cursor, boolean firstOnly) {
        ArrayList result = new ArrayList();
        if (cursor.moveToFirst()) {
            int wordIndex = cursor.getColumnIndex("word");
            int relatedIndex = cursor.getColumnIndex("related");
            int relatedCount = 0;
            String related = null;
            do {
                TitledText titledText = new TitledText();
                String word = cursor.getString(wordIndex);
                titledText.setSubtitle(word);
                titledText.setTitle(code);
                // relatedIndex is -1 when the column was not selected, and a related column at
                // index 0 is not read either.
                if (relatedIndex > 0 && related == null && cursor.getString(relatedIndex) != null) {
                    related = cursor.getString(relatedIndex);
                }
                if (titledText.getSubtitle() != null && !titledText.getSubtitle().trim().equals("")) {
                    if (this.seenWords.get(titledText.getSubtitle()) == null) {
                        result.add(titledText);
                        this.seenWords.put(titledText.getSubtitle(), titledText.getSubtitle());
                    }
                    // The loop stops here even when that first word was a duplicate, so a
                    // firstOnly result can be empty.
                    if (firstOnly) {
                        break;
                    }
                }
            } while (cursor.moveToNext());
            if (related != null) {
                if (related.indexOf("|") != -1) {
                    String[] relatedWords = related.split("\\|");
                    for (String relatedWord : relatedWords) {
                        // The check runs before each addition, so up to 21 related words get in.
                        if (relatedCount > 20) {
                            return result;
                        }
                        if (this.seenWords.get(relatedWord) == null) {
                            TitledText relatedText = new TitledText();
                            relatedText.setSubtitle(relatedWord);
                            result.add(relatedText);
                            this.seenWords.put(relatedWord, relatedWord);
                            relatedCount++;
                            if (firstOnly) {
                                return result;
                            }
                        }
                    }
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Returns the cword values stored for word, highest score first. Words longer than one
     * character are looked up in related2 and single characters in related. Apostrophes are
     * removed because the word is pasted into a quoted literal.
     */
    public final List getRelatedWords(String word) {
        List related = new LinkedList();
        if (word != null) {
            try {
                if (!word.trim().equals("")) {
                    SQLiteDatabase database = openDatabase(true);
                    if (word != null && word.length() > 0) {
                        word = word.replaceAll("'", "");
                    }
                    Cursor cursor;
                    try {
                        if (word.length() > 1) {
                            cursor = database.query("related2", null, "pword = '" + word + "'", null, null, null,
                                    "score DESC", null);
                        } else {
                            cursor = database.query("related", null, "pword = '" + word + "'", null, null, null,
                                    "score DESC", null);
                        }
                    } catch (Exception e) {
                        // A failed query closes the connection directly and returns an empty list.
                        database.close();
                        return related;
                    }
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("cword");
                        do {
                            TitledText titledText = new TitledText();
                            titledText.setSubtitle(cursor.getString(columnIndex));
                            related.add(titledText);
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.deactivate();
                        cursor.close();
                    }
                    closeDatabase(database);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return related;
    }
}
