package com.welrolix;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.SyneTec.android.ZenneRa.R;

import java.util.HashMap;

/**
 * Maps localized language names to keymaps and holds the punctuation map read from XML.
 */
public final class KeymapManager
{
    private HashMap keymaps = null;
    private HashMap punctuationMap = null;
    private Context context;
    private KeyMapper currentKeymap = null;

    /**
     * Keys are the localized display names from resources, so lookups must use the same strings in
     * the current locale. If two resource strings are equal, the later put replaces the earlier
     * entry. Every stored value must be castable to KeyMapper, since setLanguage casts it.
     */
    KeymapManager(Context context)
    {
        this.context = context;
        this.keymaps = new HashMap();
        NamedDatabaseHelper english = new NamedDatabaseHelper(this.context, "english", "en_dict", 0);
        NamedDatabaseHelper englishInter = new NamedDatabaseHelper(this.context, "englishInter", "en_dict", R.xml.en_international_keymap);
        NamedDatabaseHelper englishGb = new NamedDatabaseHelper(this.context, "englishGB", "en__gb_dict", R.xml.en_gb_keymap);
        NamedDatabaseHelper franchCa = new NamedDatabaseHelper(this.context, "franchCA", "fr_ca_dict", R.xml.fr_ca_keymap);
        NamedDatabaseHelper franchFr = new NamedDatabaseHelper(this.context, "franchFR", "fr_fr_dict", R.xml.fr_fr_keymap);
        NamedDatabaseHelper german = new NamedDatabaseHelper(this.context, "german", "ge_dict", R.xml.de_keymap);
        NamedDatabaseHelper germanSw = new NamedDatabaseHelper(this.context, "german_sw", null, R.xml.de_sw_keymap);
        NamedDatabaseHelper italy = new NamedDatabaseHelper(this.context, "italy", "it_dict", R.xml.it_keymap);
        NamedDatabaseHelper spain = new NamedDatabaseHelper(this.context, "spain", "sp_dict", R.xml.sp_sp_keymap);
        NamedDatabaseHelper spainUs = new NamedDatabaseHelper(this.context, "spain_US", "sp_US_dict", R.xml.sp_us_keymap);
        NamedDatabaseHelper dutch = new NamedDatabaseHelper(this.context, "dutch", null, R.xml.en_international_keymap);
        NamedDatabaseHelper portuguese = new NamedDatabaseHelper(this.context, "portuguese", null, R.xml.pt_keymap);
        NamedDatabaseHelper brPortuguese = new NamedDatabaseHelper(this.context, "brportuguese", null, R.xml.pt_br_keymap);
        NamedDatabaseHelper turkish = new NamedDatabaseHelper(this.context, "turkish-f", null, R.xml.tr_f_keymap);
        NamedDatabaseHelper polish = new NamedDatabaseHelper(this.context, "polish", null, R.xml.pl_keymap);
        NamedDatabaseHelper czech = new NamedDatabaseHelper(this.context, "czech", null, R.xml.cz_cz_keymap);
        NamedDatabaseHelper czechUs = new NamedDatabaseHelper(this.context, "czechUs", null, R.xml.cz_us_keymap);
        NamedDatabaseHelper swedish = new NamedDatabaseHelper(this.context, "swedish", null, R.xml.fi_and_sw_keymap);
        NamedDatabaseHelper norwegian = new NamedDatabaseHelper(this.context, "norwegian", null, R.xml.no_keymap);
        NamedDatabaseHelper danish = new NamedDatabaseHelper(this.context, "danish", null, R.xml.da_keymap);
        NamedDatabaseHelper russia = new NamedDatabaseHelper(this.context, "russia", null, R.xml.ru_keymap);
        NamedDatabaseHelper hungarian = new NamedDatabaseHelper(this.context, "hungarian", null, R.xml.hu_keymap);
        NamedDatabaseHelper vietnamese = new NamedDatabaseHelper(this.context, "vietnamese", null, R.xml.vi_keymap);
        NamedDatabaseHelper lithuanian = new NamedDatabaseHelper(this.context, "lithuanian", null, R.xml.li_keymap);
        NamedDatabaseHelper ukrainian = new NamedDatabaseHelper(this.context, "ukrainian", null, R.xml.uk_keymap);
        NamedDatabaseHelper georgian = new NamedDatabaseHelper(this.context, "georgian", null, R.xml.georgian_keymap);
        NamedDatabaseHelper bulgarian = new NamedDatabaseHelper(this.context, "bulgarian", null, R.xml.bulgarian_keymap);
        NamedDatabaseHelper greek = new NamedDatabaseHelper(this.context, "greek", null, R.xml.gr_keymap);
        KeyCodeMap hebrew = new KeyCodeMap(this.context, "hebrew");
        KeyMapper arabic = new KeyMapper(this.context, "arbic", null, R.xml.ar_keymap);
        NamedDatabaseHelper thai = new NamedDatabaseHelper(this.context, "thailand", null, R.xml.th_keymap);
        NamedDatabaseHelper slovak = new NamedDatabaseHelper(this.context, "slovak", null, R.xml.slovak_slovak_keymap);
        NamedDatabaseHelper slovakUs = new NamedDatabaseHelper(this.context, "slovakUs", null, R.xml.slovak_us_keymap);
        NamedDatabaseHelper catalan = new NamedDatabaseHelper(this.context, "catalan", null, R.xml.catalan_keymap);
        NamedDatabaseHelper icelandic = new NamedDatabaseHelper(this.context, "icelandic", null, R.xml.icelandic_keymap);
        NamedDatabaseHelper irish = new NamedDatabaseHelper(this.context, "irish", null, R.xml.irish_keymap);
        NamedDatabaseHelper latvian = new NamedDatabaseHelper(this.context, "latvian", null, R.xml.latvian_keymap);
        NamedDatabaseHelper macedonian = new NamedDatabaseHelper(this.context, "macedonian", null, R.xml.macedonian_keymap);
        NamedDatabaseHelper bengali = new NamedDatabaseHelper(this.context, "bengali", null, R.xml.bengali_keymap);
        NamedDatabaseHelper croatian = new NamedDatabaseHelper(this.context, "croatian", null, R.xml.croatian_keymap);
        NamedDatabaseHelper estonian = new NamedDatabaseHelper(this.context, "estonian", null, R.xml.estonian_keymap);
        NamedDatabaseHelper romanian = new NamedDatabaseHelper(this.context, "romanian", null, R.xml.romanian_keymap);
        NamedDatabaseHelper slovenian = new NamedDatabaseHelper(this.context, "slovenian", null, R.xml.slovenian_keymap);
        NamedDatabaseHelper serbian = new NamedDatabaseHelper(this.context, "serbian", null, R.xml.serbian_keymap);
        NamedDatabaseHelper urdu = new NamedDatabaseHelper(this.context, "urdu", null, R.xml.urdu_keymap);
        NamedDatabaseHelper kazakh = new NamedDatabaseHelper(this.context, "kazakh", null, R.xml.kazakh_keymap);
        this.keymaps.put(this.context.getString(R.string.eng_keyboard), english);
        this.keymaps.put(this.context.getString(R.string.enInternational), englishInter);
        this.keymaps.put(this.context.getString(R.string.UK), englishGb);
        this.keymaps.put(this.context.getString(R.string.fr), franchCa);
        this.keymaps.put(this.context.getString(R.string.fr2), franchFr);
        this.keymaps.put(this.context.getString(R.string.de), german);
        this.keymaps.put(this.context.getString(R.string.de_sw), germanSw);
        this.keymaps.put(this.context.getString(R.string.italy), italy);
        this.keymaps.put(this.context.getString(R.string.es), spain);
        this.keymaps.put(this.context.getString(R.string.es_us), spainUs);
        this.keymaps.put(this.context.getString(R.string.dutch), dutch);
        this.keymaps.put(this.context.getString(R.string.portuguese), portuguese);
        this.keymaps.put(this.context.getString(R.string.brportuguese), brPortuguese);
        this.keymaps.put(this.context.getString(R.string.turkish), turkish);
        this.keymaps.put(this.context.getString(R.string.polish), polish);
        this.keymaps.put(this.context.getString(R.string.czech), czech);
        this.keymaps.put(this.context.getString(R.string.czech_latin), czechUs);
        this.keymaps.put(this.context.getString(R.string.swedish), swedish);
        // Finnish reuses the swedish instance, so both names share one object and its loaded keys.
        this.keymaps.put(this.context.getString(R.string.finnish), swedish);
        this.keymaps.put(this.context.getString(R.string.norwegian), norwegian);
        this.keymaps.put(this.context.getString(R.string.danish), danish);
        this.keymaps.put(this.context.getString(R.string.russia), russia);
        this.keymaps.put(this.context.getString(R.string.hungary), hungarian);
        this.keymaps.put(this.context.getString(R.string.vietnamese), vietnamese);
        this.keymaps.put(this.context.getString(R.string.lithuanian), lithuanian);
        this.keymaps.put(this.context.getString(R.string.ukrainian), ukrainian);
        this.keymaps.put(this.context.getString(R.string.georgian), georgian);
        this.keymaps.put(this.context.getString(R.string.bulgarian), bulgarian);
        this.keymaps.put(this.context.getString(R.string.greece), greek);
        this.keymaps.put(this.context.getString(R.string.hebrew), hebrew);
        this.keymaps.put(this.context.getString(R.string.arabic), arabic);
        this.keymaps.put(this.context.getString(R.string.thai), thai);
        this.keymaps.put(this.context.getString(R.string.slovak), slovak);
        this.keymaps.put(this.context.getString(R.string.slovak_latin), slovakUs);
        this.keymaps.put(this.context.getString(R.string.catalan), catalan);
        this.keymaps.put(this.context.getString(R.string.icelandic), icelandic);
        this.keymaps.put(this.context.getString(R.string.irish), irish);
        this.keymaps.put(this.context.getString(R.string.latvian), latvian);
        this.keymaps.put(this.context.getString(R.string.macedonian), macedonian);
        this.keymaps.put(this.context.getString(R.string.bengali), bengali);
        this.keymaps.put(this.context.getString(R.string.croatian), croatian);
        this.keymaps.put(this.context.getString(R.string.estonian), estonian);
        this.keymaps.put(this.context.getString(R.string.romanian), romanian);
        this.keymaps.put(this.context.getString(R.string.slovenian), slovenian);
        this.keymaps.put(this.context.getString(R.string.serbian), serbian);
        this.keymaps.put(this.context.getString(R.string.urdu), urdu);
        this.keymaps.put(this.context.getString(R.string.kazakh), kazakh);
        this.loadPunctuation();
    }

    /**
     * Entries with code 0 or no Word
     * attribute are skipped, and a repeated code keeps the last word. On a parse error the map
     * keeps what was read so far.
     */
    private void loadPunctuation()
    {
        XmlResourceParser parser = this.context.getResources().getXml(R.xml.punc_map);
        this.punctuationMap = new HashMap();
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                eventType = parser.getEventType();
                // The tag name matches case-insensitively; the Code and Word attribute names are
                // looked up without namespace.
                if (eventType == XmlResourceParser.START_TAG && parser.getName().equalsIgnoreCase("Punch")) {
                    int code = parser.getAttributeIntValue(null, "Code", 0);
                    String word = parser.getAttributeValue(null, "Word");
                    if (!(code == 0 || word == null)) {
                        // Keys are boxed Integers, so lookups must also use Integer keys.
                        Integer key = new Integer(code);
                        this.punctuationMap.put(key, word);
                    }
                }
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    /**
     * Null, empty or unknown names clear the keymap, so later lookups pass key codes through
     * unchanged. The keys are reloaded on every call, even for the language already set.
     */
    public final void setLanguage(String language)
    {
        KeyMapper keymap = null;
        if (language == null || language.length() == 0) {
            this.currentKeymap = null;
            return;
        }
        if (this.keymaps.containsKey(language)) {
            keymap = (KeyMapper)this.keymaps.get(language);
        }
        this.currentKeymap = keymap;
        if (this.currentKeymap != null) {
            this.currentKeymap.loadKeys();
        }
    }

    /**
     * Without a keymap the code is returned alone, e.g. 97 gives {97}.
     */
    public final int[] mapKey(int keyCode, int shiftState)
    {
        int[] keyCodes = new int[]{keyCode};
        if (this.currentKeymap != null) {
            keyCodes = this.currentKeymap.getOutputCodes(keyCode, shiftState);
        }
        return keyCodes;
    }

    /**
     * Same pass-through fallback as mapKey when no keymap is set.
     */
    public final int[] mapKeyWithFlags(int keyCode, int shiftState, int type)
    {
        int[] keyCodes = new int[]{keyCode};
        if (this.currentKeymap != null) {
            keyCodes = this.currentKeymap.getDeadKeyOutput(keyCode, shiftState, type);
        }
        return keyCodes;
    }

    /**
     * Always false while no keymap is set.
     */
    public final boolean isValidSequence(int[] keys)
    {
        if (this.currentKeymap != null) {
            return this.currentKeymap.isDeadKey(keys);
        }
        return false;
    }
}
