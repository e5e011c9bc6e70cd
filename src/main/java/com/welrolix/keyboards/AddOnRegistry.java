/*
 * Builds, once per process, the list of keyboards offered for switching, and returns that same
 * list on every later call. Entries are made with the application context. Most ids are looked up
 * in the KeyboardIds locale map, and a few keyboards with no locale entry use fixed id strings.
 * The first and the last entries are built directly with their own flag values; every other entry
 * goes through add with both flags false.
 */
package com.welrolix.keyboards;

import android.content.Context;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.KeyboardIds;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The built-in keyboards, in switching order. Keyboards of a locale take their id from
 * KeyboardIds; keyboards of one script share a layout.
 */
public final class AddOnRegistry {

	/**
	 * Null until the first call fills it; after that it is returned as is and never rebuilt.
	 */
	private static ArrayList<KeyboardAddOn> keyboards;

	/**
	 * Synchronized, so two first calls cannot both build the list and overwrite each other's.
	 */
	public static synchronized ArrayList<KeyboardAddOn> getAllAvailableKeyboards(Context context) {
		if (keyboards == null) {
			// The application context outlives the activity or service that calls in, so the
			// cached keyboards can keep it.
			Context c = context.getApplicationContext();
			// Maps locale keys such as "en_US" to keyboard ids; a key absent from the map yields a
			// null id, which is passed on unchanged.
			HashMap ids = new KeyboardIds().idsByLocale;
			keyboards = new ArrayList<KeyboardAddOn>();
			// The only entry whose first flag is true, and the head of the switching order.
			keyboards.add(new KeyboardAddOn(c, (String) ids.get("en_US"), "en", R.string.eng_keyboard, R.xml.kbd_latin, true, false));
			// This keyboard has no locale key in KeyboardIds and carries a fixed id string.
			add(c, "keyboard_en_international", "en", R.string.enInternational, R.xml.kbd_latin);
			add(c, (String) ids.get("en_GB"), "en", R.string.UK, R.xml.kbd_latin);
			add(c, (String) ids.get("fr_CA"), "fr", R.string.fr, R.xml.kbd_latin);
			add(c, (String) ids.get("fr"), "fr", R.string.fr2, R.xml.kbd_latin);
			add(c, (String) ids.get("de"), "de", R.string.de, R.xml.kbd_latin);
			add(c, (String) ids.get("de_CH"), "de", R.string.de_sw, R.xml.kbd_latin);
			add(c, (String) ids.get("it"), "it", R.string.italy, R.xml.kbd_latin);
			add(c, (String) ids.get("es"), "es", R.string.es, R.xml.kbd_latin);
			add(c, (String) ids.get("es_US"), "es", R.string.es_us, R.xml.kbd_latin);
			add(c, (String) ids.get("nl"), "nl", R.string.dutch, R.xml.kbd_latin);
			add(c, (String) ids.get("pt"), "pt", R.string.portuguese, R.xml.kbd_latin);
			add(c, (String) ids.get("pt_BR"), "pt", R.string.brportuguese, R.xml.kbd_latin);
			add(c, (String) ids.get("tr"), "tr", R.string.turkish, R.xml.kbd_latin);
			add(c, (String) ids.get("pl"), "pl", R.string.polish, R.xml.kbd_latin);
			add(c, (String) ids.get("cs"), "cs", R.string.czech, R.xml.kbd_latin);
			add(c, "keyboard_czech_latin", "cs", R.string.czech_latin, R.xml.kbd_latin);
			add(c, (String) ids.get("sv"), "sv", R.string.swedish, R.xml.kbd_latin);
			add(c, (String) ids.get("fi"), "fi", R.string.finnish, R.xml.kbd_latin);
			add(c, (String) ids.get("nb"), "nb", R.string.norwegian, R.xml.kbd_latin);
			add(c, (String) ids.get("da"), "da", R.string.danish, R.xml.kbd_latin);
			add(c, (String) ids.get("hu"), "hu", R.string.hungary, R.xml.kbd_latin);
			add(c, (String) ids.get("vi"), "vi", R.string.vietnamese, R.xml.kbd_vietnamese);
			add(c, (String) ids.get("lt"), "lt", R.string.lithuanian, R.xml.kbd_latin);
			add(c, (String) ids.get("lv"), "lv", R.string.latvian, R.xml.kbd_latin);
			add(c, (String) ids.get("et"), "et", R.string.estonian, R.xml.kbd_latin);
			add(c, (String) ids.get("sk"), "sk", R.string.slovak, R.xml.kbd_latin);
			add(c, "keyboard_slovak_latin", "sk", R.string.slovak_latin, R.xml.kbd_latin);
			add(c, (String) ids.get("sl"), "sl", R.string.slovenian, R.xml.kbd_latin);
			add(c, (String) ids.get("hr"), "hr", R.string.croatian, R.xml.kbd_latin);
			add(c, (String) ids.get("ro"), "ro", R.string.romanian, R.xml.kbd_latin);
			add(c, (String) ids.get("ca"), "ca", R.string.catalan, R.xml.kbd_latin);
			add(c, (String) ids.get("is"), "is", R.string.icelandic, R.xml.kbd_latin);
			add(c, (String) ids.get("ga"), "ga", R.string.irish, R.xml.kbd_latin);
			add(c, (String) ids.get("in"), "in", R.string.indonesian, R.xml.kbd_latin);
			add(c, (String) ids.get("ms"), "ms", R.string.malay, R.xml.kbd_latin);
			// The Cyrillic-script keyboards share one layout, just as the Latin-script ones above
			// share kbd_latin.
			add(c, (String) ids.get("ru"), "ru", R.string.russia, R.xml.kbd_cyrillic);
			add(c, (String) ids.get("uk"), "uk", R.string.ukrainian, R.xml.kbd_cyrillic);
			add(c, (String) ids.get("bg"), "bg", R.string.bulgarian, R.xml.kbd_cyrillic);
			add(c, (String) ids.get("sr"), "sr", R.string.serbian, R.xml.kbd_cyrillic);
			// The map key and the language code differ here: the id is read under "ma" while the
			// code is "mk"; the next three lines also pair different keys and codes.
			add(c, (String) ids.get("ma"), "mk", R.string.macedonian, R.xml.kbd_cyrillic);
			add(c, (String) ids.get("ka"), "kk", R.string.kazakh, R.xml.kbd_cyrillic);
			add(c, (String) ids.get("el"), "el", R.string.greece, R.xml.kbd_greek);
			add(c, (String) ids.get("gg"), "ka", R.string.georgian, R.xml.kbd_georgian);
			add(c, (String) ids.get("iw"), "iw", R.string.hebrew, R.xml.kbd_hebrew);
			add(c, (String) ids.get("ar"), "ar", R.string.arabic, R.xml.kbd_arabic);
			add(c, (String) ids.get("ur"), "ur", R.string.urdu, R.xml.kbd_arabic);
			add(c, (String) ids.get("bn"), "bn", R.string.bengali, R.xml.kbd_bengali);
			add(c, (String) ids.get("th"), "th", R.string.thai, R.xml.kbd_thai);
			add(c, (String) ids.get("ko"), "ko", R.string.ko, R.xml.kbd_korean);
			// Japanese and simplified Chinese use the Latin layout, while zhuyin and cangjie have
			// layouts of their own.
			add(c, (String) ids.get("ja"), "ja", R.string.japanese, R.xml.kbd_latin);
			add(c, (String) ids.get("zh_CN"), "zh", R.string.simp_chinese, R.xml.kbd_latin);
			add(c, (String) ids.get("zh_TW"), "zh", R.string.zhuyin, R.xml.kbd_zhuyin);
			add(c, (String) ids.get("zh_HK"), "zh", R.string.cangjie, R.xml.kbd_cangjie);
			// Has no locale key and reuses the cangjie layout.
			add(c, "keyboard_sucheng", "zh", R.string.sucheng, R.xml.kbd_cangjie);
			// The last entry, and the only one whose second flag is true.
			keyboards.add(new KeyboardAddOn(c, "keyboard_emoji", "en", R.string.emojikbd, R.xml.kbd_emoji, false, true));
		}
		return keyboards;
	}

	/**
	 * Appends to keyboards, so it must run only inside getAllAvailableKeyboards after the list has
	 * been created.
	 */
	private static void add(Context context, String id, String languageCode, int nameResId, int layoutResId) {
		keyboards.add(new KeyboardAddOn(context, id, languageCode, nameResId, layoutResId, false, false));
	}
}
