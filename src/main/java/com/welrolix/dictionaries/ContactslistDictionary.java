package com.welrolix.dictionaries;

import android.content.Context;
import android.database.Cursor;
import android.icu.text.Transliterator;
import android.provider.ContactsContract;

import com.drarevan.ime.PinyinAPI;
import com.drarevan.ime.PinyinDecoder;

/**
 * The contacts dictionary of the pinyin engine: every contact name with its pinyin, written to
 * the engine's contacts list when built, through the decoder or, without one, an API of its own.
 */
public final class ContactslistDictionary {

	public ContactslistDictionary(Context context, PinyinDecoder decoder) {
		Transliterator pinyin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
		// The settings screen has no running decoder and passes null: the engine's contacts list is
		// then reached through an API of its own.
		PinyinAPI api = decoder == null ? new PinyinAPI(context, null) : null;
		if (api == null)
			decoder.initPinyinApi(context);
		else
			api.openContacts(context);
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				if (name != null) {
					PinyinAPI.appendContacts(name, pinyin.transliterate(name));
				}
			}
			cursor.close();
		}
		if (api == null)
			decoder.closePinyinApi();
		else
			api.closeContacts();
	}
}
