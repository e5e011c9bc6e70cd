/*
 * Query, insert and delete ignore the uri, so a uri for a single word still acts on the whole
 * table, filtered only by selection; getType gives null, unlike the system provider, which returns
 * MIME types.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.UserDictionary;

/**
 * Stand-in for the system's user-dictionary provider (authority "user_dictionary"), which the host
 * gives on a device: the start and the tests register it. One SQLite table with the columns of
 * UserDictionary.Words.
 */
public class UserDictionaryProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "user_dict.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT, frequency INTEGER, locale TEXT,"
						+ " appid INTEGER, shortcut TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query("words", projection, selection, args, null, null,
				sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), UserDictionary.Words.CONTENT_URI);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert("words", null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(UserDictionary.Words.CONTENT_URI, id);
	}

	/** Nothing updates words. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = helper.getWritableDatabase().delete("words", selection, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
