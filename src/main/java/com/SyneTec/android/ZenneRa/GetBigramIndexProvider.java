/*
 * Gives query and update access to the bigramindex table in the database file whose path
 * getDatabasePath builds from the files directory and AnyApplication.dbName. Query opens a
 * read-only handle that lives as long as the returned cursor; update opens a read-write handle,
 * runs the update and closes it before returning. Both methods report a failed open quietly, with
 * null or 0, and both close handles through closeDatabase. Delete reports 0 rows and insert
 * returns the given uri without writing.
 */
package com.SyneTec.android.ZenneRa;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

/**
 * Reads and updates the bigramindex table of dbName through a handle of its own for each call.
 */
public class GetBigramIndexProvider extends ContentProvider {

    public static final Uri CONTENT_URI;

    static {
        CONTENT_URI = Uri.parse("content://com.SyneTec.android.ZenneRa.getbigramindexprovider/bigramindex");
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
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
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        assert uri.getPathSegments().isEmpty();
        final String databasePath = this.getDatabasePath();
        Cursor cursor = null;
        final SQLiteDatabase database;
        try {
            // Left open on success because the returned cursor reads from it, and closed when the
            // caller closes that cursor.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException ex) {
            // Returns null when the file cannot be opened read-only.
            return cursor;
        }
        try {
            // Rows always come in _id order; the caller's sort order sortOrder is not used.
            cursor = new CursorWrapper(database.query("bigramindex", projection, selection, selectionArgs, null, null, "_id")) {
                @Override
                public void close() {
                    // Closes the wrapped cursor first, then the handle it reads from.
                    super.close();
                    closeDatabase(database);
                }
            };
        }
        catch (SQLiteException ex) {
            closeDatabase(database);
            // When the query throws, no cursor will own the handle, so it is closed here and null
            // is returned.
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        assert uri.getPathSegments().size() == 1;
        final String databasePath = this.getDatabasePath();
        final SQLiteDatabase database;
        try {
            // A fresh read-write handle for each call, separate from any handle held open by a
            // cursor from query.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch (SQLiteException ex) {
            // Nothing was written.
            return 0;
        }
        try {
            // Returns the number of rows changed, for example 3 when the selection matches three
            // rows; a null selection updates every row. The count is computed before finally runs,
            // and if update throws, the handle is still closed before the exception leaves.
            return database.update("bigramindex", contentValues, selection, selectionArgs);
        }
        finally {
            closeDatabase(database);
        }
    }

    private static void closeDatabase(final SQLiteDatabase database) {
        // The null check lets callers pass a handle without first testing whether it exists.
        if (database != null) {
            database.close();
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
