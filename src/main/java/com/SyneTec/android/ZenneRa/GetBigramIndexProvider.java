package com.SyneTec.android.ZenneRa;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

/**
 * Reads and updates the bigramindex table of dbName through one static handle shared by all calls.
 */
public class GetBigramIndexProvider extends ContentProvider {

    public static final Uri CONTENT_URI;
    private static SQLiteDatabase database = null;

    static {
        CONTENT_URI = Uri.parse("content://com.SyneTec.android.ZenneRa.getbigramindexprovider/bigramindex");
    }

    @Override
    public int delete(final Uri uri, final String s, final String[] array) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        return "vnd.android.cursor.dir/vnd.welrolix.bigramindex";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] array, final String s, final String[] array2, final String s2) {
        assert uri.getPathSegments().isEmpty();
        final String databasePath = this.getDatabasePath();
        Cursor cursor = null;
        try {
            // Flag 1 opens read-only; left open on success because the returned cursor reads from
            // it.
            GetBigramIndexProvider.database = SQLiteDatabase.openDatabase(databasePath, (SQLiteDatabase.CursorFactory)null, 1);
        }
        catch (SQLiteException ex) {
            return cursor;
        }
        try {
            // Rows always come in _id order; the caller's sort order s2 is not used.
            cursor = GetBigramIndexProvider.database.query("bigramindex", array, s, array2, (String)null, (String)null, "_id");
        }
        catch (SQLiteException ex) {
            closeDatabase();
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String s, final String[] array) {
        assert uri.getPathSegments().size() == 1;
        final String databasePath = this.getDatabasePath();
        try {
            // Flag 0 opens read-write.
            GetBigramIndexProvider.database = SQLiteDatabase.openDatabase(databasePath, (SQLiteDatabase.CursorFactory)null, 0);
        }
        catch (SQLiteException ex) {
            // Returns 1 whether or not the open succeeded or any row matched.
            return 1;
        }
        GetBigramIndexProvider.database.update("bigramindex", contentValues, s, array);
        closeDatabase();
        return 1;
    }

    /**
     * Closes only the handle from the latest open, since each call overwrites the static field.
     */
    private static void closeDatabase() {
        if (GetBigramIndexProvider.database != null) {
            GetBigramIndexProvider.database.close();
        }
    }

    /**
     * Example: "/data/data/<app>/files" gives "/data/data/<app>/databases/drarevan_9.db".
     */
    private String getDatabasePath() {
        final StringBuilder sb = new StringBuilder();
        final String path = this.getContext().getFilesDir().getPath();
        sb.append(path.substring(0, path.lastIndexOf("/"))).append("/databases/").append(AnyApplication.dbName);
        return sb.toString();
    }
}
