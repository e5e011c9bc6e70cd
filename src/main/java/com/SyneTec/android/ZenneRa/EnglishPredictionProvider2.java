/*
 * Serves read-only queries on the prediction2 table of the database file named by
 * AnyApplication.dbName. Each query opens its own read-only handle and returns a cursor whose
 * close also closes that handle, or null if the open or the query fails. Delete, insert and update
 * touch no data: delete reports 0 rows, insert hands back the uri it was given, and update reports
 * 1 row. onCreate does no setup, so all work happens inside each query.
 */
package com.SyneTec.android.ZenneRa;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

public class EnglishPredictionProvider2 extends ContentProvider
{
    public static final Uri CONTENT_URI;

    static {
        CONTENT_URI = Uri.parse("content://com.SyneTec.android.ZenneRa.englishpredictionprovider2/prediction2");
    }

    public EnglishPredictionProvider2() {
        super();
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        // The same type string is returned for every uri.
        return "vnd.android.cursor.dir/vnd.welrolix.englishpredictiondb2";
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
        // The databases directory sits beside files: "/data/data/<app>/files" becomes
        // "/data/data/<app>/databases/drarevan_9.db".
        final String path = this.getContext().getFilesDir().getPath();
        sb.append(path.substring(0, path.lastIndexOf("/"))).append("/databases/").append(AnyApplication.dbName);
        Cursor cursor = null;
        final SQLiteDatabase database;
        try {
            // The handle stays open on success because the returned cursor reads from it, and is
            // closed when the caller closes that cursor.
            database = SQLiteDatabase.openDatabase(sb.toString(), null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException ex) {
            // cursor is still null here, so a file that is missing or cannot be opened yields null
            // rather than an exception.
            return cursor;
        }
        try {
            // Rows always come in _id order; sortOrder is not used.
            cursor = new CursorWrapper(database.query("prediction2", projection, selection, selectionArgs, null, null, "_id")) {
                @Override
                public void close() {
                    // The wrapped cursor is released first, while the database handle it reads
                    // from is still open.
                    super.close();
                    database.close();
                }
            };
        }
        catch (SQLiteException ex) {
            if (database != null) {
                database.close();
            }
            // A failing query, such as an unknown column in projection, closes the handle and
            // gives null to the caller.
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        assert uri.getPathSegments().size() == 1;
        return 1;
    }
}
