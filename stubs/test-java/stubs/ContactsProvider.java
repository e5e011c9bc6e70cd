/*
 * Serves every inserted display name to any query, with its list index as _id, ignoring the
 * selection and sort order; update and delete change nothing, unlike the system contacts provider.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the system's contacts provider (authority ContactsContract.AUTHORITY), which the
 * host gives on a device: contacts inserted with a DISPLAY_NAME are served as
 * ContactsContract.Contacts rows (_id and DISPLAY_NAME; other columns are null).
 */
public class ContactsProvider extends ContentProvider {

	private final List<String> names = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] columns = projection != null ? projection
				: new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (int i = 0; i < names.size(); i++) {
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++)
				row[c] = columns[c].equals(ContactsContract.Contacts._ID) ? (long) i
						: columns[c].equals(ContactsContract.Contacts.DISPLAY_NAME) ? names.get(i) : null;
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		names.add(values.getAsString(ContactsContract.Contacts.DISPLAY_NAME));
		return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, names.size() - 1);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
