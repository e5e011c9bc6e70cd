/*
 * Static holder for a SQLite database handle and a path string, both null at start.
 */
package com.drarevan.ime;

import android.database.sqlite.SQLiteDatabase;

public final class DictDatabase {
	
	private static SQLiteDatabase database = null;

    public static String dbPath = null;
    
}
