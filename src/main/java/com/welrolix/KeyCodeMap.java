/*
 * Maps key presses to output codes using a keymap XML resource that is parsed once into two lists
 * of KeyEntry rows. loadKeys turns each KeyCode element into a row and files rows flagged
 * CapsLockOn apart from the rest. getOutputCodes then matches a key code and meta state against
 * those rows. Until a load has assigned the lists, lookups fall back to the KeyMapper superclass.
 */
package com.welrolix;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.KeyEvent;

import com.SyneTec.android.ZenneRa.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KeyCodeMap extends KeyMapper {
/**
 * Holds rows without CapsLockOn, and also serves as the loaded flag: null means loadKeys has not
 * yet got as far as creating the lists.
 */
private List entries = null;

// entries that apply only while caps lock is on
private List specialEntries = null;

private int keymapResId = 0;

protected KeyCodeMap(Context context, String locale) {
	super(context, locale, null);
	keymapResId = R.xml.he_keymap;
}

@Override
protected final void loadKeys() {
	// Parses only once. A failure before the lists are created leaves entries null, so a later
	// call tries again.
	if (entries == null) {
		if (keymapResId != 0) {
			int resid = keymapResId;
			XmlResourceParser xml = null;
			try {
				xml = context.getResources().getXml(resid);
				KeyEntry entry = null;
				final String KEY_CODE_TAG = "KeyCode";
				final String KEY_TAG = "key";
				final String CODE_TAG = "code";
				final String RIGHT_ALT_ON_TAG = "RightAltOn";
				final String CAPS_LOCK_ON_TAG = "CapsLockOn";
				
				entries = new ArrayList();
				specialEntries = new ArrayList();
				int xmlEventType = xml.getEventType();
				while (xmlEventType != XmlResourceParser.END_DOCUMENT) {
					xmlEventType = xml.getEventType();
					if (xmlEventType == XmlResourceParser.START_TAG) {
						String nodeName = xml.getName();
						if (nodeName.equalsIgnoreCase(KEY_CODE_TAG)) {
							String key = xml.getAttributeValue(null, KEY_TAG);
							String code = xml.getAttributeValue(null, CODE_TAG);
							boolean rightAlt = xml.getAttributeBooleanValue(null, RIGHT_ALT_ON_TAG, false);
							boolean capsOn = xml.getAttributeBooleanValue(null, CAPS_LOCK_ON_TAG, false);

							// An empty or missing key attribute throws an AssertionError that the
							// catch below takes. That ends the parse and keeps only the rows read
							// so far.
							Asserts.check(
									"attribute " + KEY_TAG + " is wrong!",
									key != null && key.length() > 0);

							int keyCode = 0;
							if (key != null && key.length() > 0) {
								keyCode = key.codePointAt(0);
							}


							// a two-character code packs the second code point into the high 16 bits
							int outputCode = 0;
							// For code "ab" the packed value is ('b' << 16) | 'a', which is
							// 0x00620061; a one-character code keeps only its own code point.
							if (code != null && code.length() > 0) {
								if (code.length() > 1)
									outputCode = (code.codePointAt(1) << 16) | code.codePointAt(0);
								else
									outputCode = code.codePointAt(0);
							}
							
							entry = new KeyEntry(this, keyCode, outputCode, capsOn, rightAlt);
							if (entry.capsLockOn) {
								specialEntries.add(entry);
							} else {
								entries.add(entry);
							}
						}
					}
					// Advances after every event, not only after KeyCode tags, so other elements
					// and text are stepped over.
					xml.next();
				}
			} catch (Exception | AssertionError ex) {
				ex.printStackTrace();
			} finally {
				if (xml != null)
					xml.close();
			}
		}
	}
}

@Override
protected final int[] getOutputCodes(int keyCode, int metaState) {
	int[] codes = null;
	KeyEntry entry = null;
	
	codes = new int[1];
	codes[0] = 0;
	
	if (entries == null) {
		codes = super.getOutputCodes(keyCode, metaState);
	} else {
	
		if (entries != null) {
			// Both flags come from KeyEvent meta bits. rightAlt must equal each row's RightAltOn
			// exactly, so a right-alt row never answers a plain press.
			boolean capsLock = (metaState & KeyEvent.META_CAPS_LOCK_ON) != 0;
			boolean rightAlt = (metaState & KeyEvent.META_ALT_RIGHT_ON) != 0;

			// With caps lock on, caps-lock rows are tried first and the first match in file order
			// wins. A miss falls through to the ordinary rows.
			if (capsLock) {
				for (Iterator iter = specialEntries.iterator(); iter.hasNext();) {
					entry = (KeyEntry)iter.next();
					if (entry.keyCode == keyCode && entry.rightAltOn == rightAlt) {
						break;
					} else {
						entry = null;
					}
				}
			}

			if (null == entry) {
				for (Iterator iter = entries.iterator(); iter.hasNext();) {
					entry = (KeyEntry)iter.next();
					if (entry.keyCode == keyCode && entry.rightAltOn == rightAlt) {
						break;
					} else {
						entry = null;
					}
				}
			}

			// No match leaves codes[0] at 0, so callers always get a single-element array.
			if (null != entry) {
				codes[0] = entry.outputCode;
			}
		}
	}
	
	return codes;
}
}
