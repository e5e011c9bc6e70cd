/*
 * Maps key codes to language-specific output codes by holding one mapper object per supported
 * language and routing lookups through whichever one is current. The constructor builds every
 * mapper up front and registers each under the display string fetched from the context. It then
 * loads a punctuation table from an XML resource. setLanguage picks the current mapper and asks it
 * to load its keys, and mapKey, mapKeyWithFlags and isValidSequence then delegate to it. When no
 * mapper is selected, the lookups return the key code unchanged or report no valid sequence.
 */
package com.welrolix;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.SyneTec.android.ZenneRa.R;

import java.util.HashMap;

public final class KeymapManager
{
    /**
     * Maps a display string to its mapper. It is a raw HashMap, so values are cast back to
     * KeyMapper on read, and a later put with an equal string replaces the earlier entry.
     */
    private HashMap keymaps = null;
    /**
     * Maps an Integer key code to its replacement word, filled by loadPunctuation during
     * construction.
     */
    private HashMap punctuationMap = null;
    private Context context;
    /**
     * The mapper chosen by setLanguage; while it is null every lookup falls back to returning the
     * key code unchanged.
     */
    private KeyMapper currentKeymap = null;

    KeymapManager(Context context)
    {
        this.context = context;
        this.keymaps = new HashMap();
        // Every mapper is created here, whichever language is later chosen. The second argument
        // names the mapper, the third is a dictionary name or null, and the fourth a keymap
        // resource, with 0 passed for the plain English one.
        NamedKeyMapper english = new NamedKeyMapper(this.context, "english", "en_dict", 0);
        NamedKeyMapper englishInter = new NamedKeyMapper(this.context, "englishInter", "en_dict", R.xml.en_international_keymap);
        NamedKeyMapper englishGb = new NamedKeyMapper(this.context, "englishGB", "en__gb_dict", R.xml.en_gb_keymap);
        NamedKeyMapper franchCa = new NamedKeyMapper(this.context, "franchCA", "fr_ca_dict", R.xml.fr_ca_keymap);
        NamedKeyMapper franchFr = new NamedKeyMapper(this.context, "franchFR", "fr_fr_dict", R.xml.fr_fr_keymap);
        NamedKeyMapper german = new NamedKeyMapper(this.context, "german", "ge_dict", R.xml.de_keymap);
        NamedKeyMapper germanSw = new NamedKeyMapper(this.context, "german_sw", null, R.xml.de_sw_keymap);
        NamedKeyMapper italy = new NamedKeyMapper(this.context, "italy", "it_dict", R.xml.it_keymap);
        NamedKeyMapper spain = new NamedKeyMapper(this.context, "spain", "sp_dict", R.xml.sp_sp_keymap);
        NamedKeyMapper spainUs = new NamedKeyMapper(this.context, "spain_US", "sp_US_dict", R.xml.sp_us_keymap);
        // The dutch mapper uses the same keymap resource as englishInter but is a separate object
        // with no dictionary.
        NamedKeyMapper dutch = new NamedKeyMapper(this.context, "dutch", null, R.xml.en_international_keymap);
        NamedKeyMapper portuguese = new NamedKeyMapper(this.context, "portuguese", null, R.xml.pt_keymap);
        NamedKeyMapper brPortuguese = new NamedKeyMapper(this.context, "brportuguese", null, R.xml.pt_br_keymap);
        NamedKeyMapper turkish = new NamedKeyMapper(this.context, "turkish-f", null, R.xml.tr_f_keymap);
        NamedKeyMapper polish = new NamedKeyMapper(this.context, "polish", null, R.xml.pl_keymap);
        NamedKeyMapper czech = new NamedKeyMapper(this.context, "czech", null, R.xml.cz_cz_keymap);
        NamedKeyMapper czechUs = new NamedKeyMapper(this.context, "czechUs", null, R.xml.cz_us_keymap);
        NamedKeyMapper swedish = new NamedKeyMapper(this.context, "swedish", null, R.xml.fi_and_sw_keymap);
        NamedKeyMapper norwegian = new NamedKeyMapper(this.context, "norwegian", null, R.xml.no_keymap);
        NamedKeyMapper danish = new NamedKeyMapper(this.context, "danish", null, R.xml.da_keymap);
        NamedKeyMapper russia = new NamedKeyMapper(this.context, "russia", null, R.xml.ru_keymap);
        NamedKeyMapper hungarian = new NamedKeyMapper(this.context, "hungarian", null, R.xml.hu_keymap);
        NamedKeyMapper vietnamese = new NamedKeyMapper(this.context, "vietnamese", null, R.xml.vi_keymap);
        NamedKeyMapper lithuanian = new NamedKeyMapper(this.context, "lithuanian", null, R.xml.li_keymap);
        NamedKeyMapper ukrainian = new NamedKeyMapper(this.context, "ukrainian", null, R.xml.uk_keymap);
        NamedKeyMapper georgian = new NamedKeyMapper(this.context, "georgian", null, R.xml.georgian_keymap);
        NamedKeyMapper bulgarian = new NamedKeyMapper(this.context, "bulgarian", null, R.xml.bulgarian_keymap);
        NamedKeyMapper greek = new NamedKeyMapper(this.context, "greek", null, R.xml.gr_keymap);
        // Hebrew and Arabic are built with different types from the rest, but they are stored in
        // the same map and read back as KeyMapper.
        KeyCodeMap hebrew = new KeyCodeMap(this.context, "hebrew");
        KeyMapper arabic = new KeyMapper(this.context, "arbic", null, R.xml.ar_keymap);
        NamedKeyMapper thai = new NamedKeyMapper(this.context, "thailand", null, R.xml.th_keymap);
        NamedKeyMapper slovak = new NamedKeyMapper(this.context, "slovak", null, R.xml.slovak_slovak_keymap);
        NamedKeyMapper slovakUs = new NamedKeyMapper(this.context, "slovakUs", null, R.xml.slovak_us_keymap);
        NamedKeyMapper catalan = new NamedKeyMapper(this.context, "catalan", null, R.xml.catalan_keymap);
        NamedKeyMapper icelandic = new NamedKeyMapper(this.context, "icelandic", null, R.xml.icelandic_keymap);
        NamedKeyMapper irish = new NamedKeyMapper(this.context, "irish", null, R.xml.irish_keymap);
        NamedKeyMapper latvian = new NamedKeyMapper(this.context, "latvian", null, R.xml.latvian_keymap);
        NamedKeyMapper macedonian = new NamedKeyMapper(this.context, "macedonian", null, R.xml.macedonian_keymap);
        NamedKeyMapper bengali = new NamedKeyMapper(this.context, "bengali", null, R.xml.bengali_keymap);
        NamedKeyMapper croatian = new NamedKeyMapper(this.context, "croatian", null, R.xml.croatian_keymap);
        NamedKeyMapper estonian = new NamedKeyMapper(this.context, "estonian", null, R.xml.estonian_keymap);
        NamedKeyMapper romanian = new NamedKeyMapper(this.context, "romanian", null, R.xml.romanian_keymap);
        NamedKeyMapper slovenian = new NamedKeyMapper(this.context, "slovenian", null, R.xml.slovenian_keymap);
        NamedKeyMapper serbian = new NamedKeyMapper(this.context, "serbian", null, R.xml.serbian_keymap);
        NamedKeyMapper urdu = new NamedKeyMapper(this.context, "urdu", null, R.xml.urdu_keymap);
        NamedKeyMapper kazakh = new NamedKeyMapper(this.context, "kazakh", null, R.xml.kazakh_keymap);
        // Keys come from context.getString, so the string later passed to setLanguage must equal
        // the text the context returns for that entry.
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
        // The same swedish object is registered under both keys, so selecting either language
        // loads and uses one shared mapper instance.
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
        // Runs last, so the punctuation table is filled by the time the constructor returns.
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
            // Walks the events with next() at the bottom of the loop and re-reads the current type
            // at the top, so each pass inspects the event the parser is positioned on.
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                eventType = parser.getEventType();
                // Tag names match case-insensitively, so "punch" and "PUNCH" elements are read
                // too, and attributes are looked up with no namespace.
                if (eventType == XmlResourceParser.START_TAG && parser.getName().equalsIgnoreCase("Punch")) {
                    // A missing Code attribute yields the default 0, which the check below treats
                    // as a skip.
                    int code = parser.getAttributeIntValue(null, "Code", 0);
                    String word = parser.getAttributeValue(null, "Word");
                    if (!(code == 0 || word == null)) {
                        Integer key = new Integer(code);
                        this.punctuationMap.put(key, word);
                    }
                }
                // Advancing on every event, not only on matched tags, moves the parser past text,
                // end tags and other elements.
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the parser whether parsing ran to the end or an
            // exception stopped it.
            parser.close();
        }
    }

    /**
     * Selects the current mapper by its display string. Null or empty clears the selection, and an
     * unknown string also leaves currentKeymap null because keymap keeps its initial null.
     * Example: setLanguage("xyz") with no such key makes mapKey(65, 1) return {65}.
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
            // loadKeys runs on every successful selection, including when the same language is
            // selected again.
            this.currentKeymap.loadKeys();
        }
    }

    /**
     * Returns the output codes for one key under the given shift state. With no current mapper it
     * returns a new one-element array holding keyCode and ignores shiftState.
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
     * Works like mapKey but asks the mapper for dead-key output, passing the type flag through.
     * Without a mapper, keyCode comes back alone.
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
     * Asks the current mapper whether the key sequence forms a dead-key combination; with no
     * mapper the answer is always false.
     */
    public final boolean isValidSequence(int[] keys)
    {
        if (this.currentKeymap != null) {
            return this.currentKeymap.isDeadKey(keys);
        }
        return false;
    }
}
