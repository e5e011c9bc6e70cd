/*
 * Serves read-only queries on the trigramindex table of the database file named by
 * AnyApplication.dbName, in the databases directory beside the files directory. Each query opens
 * its own handle and returns a cursor that closes the handle along with itself, or null when
 * opening or querying fails. Update reports one row without opening the database, and delete and
 * insert change nothing.
 */
package com.SyneTec.android.ZenneRa;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

public class GetTrigramIndexProvider extends ContentProvider {

    public static final Uri CONTENT_URI;

    static {
        CONTENT_URI = Uri.parse("content://com.SyneTec.android.ZenneRa.gettrigramindexprovider/trigramindex");
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        return "vnd.android.cursor.dir/vnd.welrolix.trigramindex";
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
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        assert uri.getPathSegments().isEmpty();
        final StringBuilder sb = new StringBuilder();
        final String path = this.getContext().getFilesDir().getPath();
        // Example: a files dir of /data/data/p/files becomes /data/data/p/databases/ followed by
        // dbName.
        sb.append(path.substring(0, path.lastIndexOf("/"))).append("/databases/").append(AnyApplication.dbName);
        Cursor cursor = null;
        final SQLiteDatabase database;
        try {
            // The handle stays open after success because the returned cursor reads from it, and
            // is closed when the caller closes that cursor.
            database = SQLiteDatabase.openDatabase(sb.toString(), null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException ex) {
            // cursor is null here, so a file that cannot be opened read-only gives no cursor.
            return cursor;
        }
        try {
            // Rows come in _id order; the caller's sortOrder is not used.
            cursor = new CursorWrapper(database.query("trigramindex", projection, selection, selectionArgs, null, null, "_id")) {
                @Override
                public void close() {
                    super.close();
                    closeDatabase(database);
                }
            };
        }
        catch (SQLiteException ex) {
            closeDatabase(database);
            // The handle is closed here because no cursor will own it.
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        assert uri.getPathSegments().size() == 1;
        return 1;
    }

    /**
     * Public and static, so code outside this provider can close a handle through it as well; a
     * null handle is ignored.
     */
    public static void closeDatabase(final SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }
}
