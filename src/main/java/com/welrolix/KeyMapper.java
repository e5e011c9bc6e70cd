/*
 * Maps typed characters to output code points, read from an XML resource. loadKeys parses the
 * resource once into a flat list of mappings. It also builds, for each dead key, a list of
 * follow-up mappings stored under that key's first output code. getOutputCodes translates a key
 * and its meta state, and isDeadKey with getDeadKeyOutput let a caller combine a dead key with the
 * next key. While keys is null, getOutputCodes returns the input code unchanged.
 */
package com.welrolix;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.KeyEvent;

import com.SyneTec.android.ZenneRa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class KeyMapper
{

	protected KeyMapper(Context context, String keyboardName, String keyboardNameLevel1) {
		this(context, keyboardName);
		this.keyboardNameLevel1 = keyboardNameLevel1;
	}

	/**
	 * Only this constructor sets a resource id. Mappers built any other way keep id 0, and
	 * loadKeys never parses anything for them.
	 */
	protected KeyMapper(Context context, String keyboardName, String keyboardNameLevel1, int value) {
		this(context, keyboardName, keyboardNameLevel1);
		this.xmlResId = value;
	}

	/**
	 * Every mapper starts with autoCorrect false and maxWordLength 20, and reads its word
	 * separators from a string resource.
	 */
	private KeyMapper(Context context, String keyboardName) {
		this.keys = null;
		this.xmlResId = 0;
		wordSeparators = null;
		autoCorrect = false;
		maxWordLength = 20;
		this.context = context;
		this.keyboardName = keyboardName;
		wordSeparators = context.getResources().getString(R.string.word_separators);
	}

	protected void loadKeys() {
		int j;
		// Returns without parsing when keys is already loaded or no resource id is set, so repeat
		// calls do nothing.
		if (keys == null && xmlResId != 0) {
			j = xmlResId;
		} else {
			return;
		}
		XmlResourceParser xmlresourceparser = null;
		try {

			Resources resources = context.getResources();
			xmlresourceparser = resources.getXml(j);

			keys = new ArrayList();
			deadKeys = new HashMap();
			List list = null;
			KeyMapping keymapping = null;

			// The type is read again after each next() call.
			for (int eventType = xmlresourceparser.getEventType(); eventType != XmlResourceParser.END_DOCUMENT;) {

				eventType = xmlresourceparser.getEventType();
				// A deadkey element's own mapping goes into the main list, marked as a dead key.
				// Keycode elements inside it go to its follow-up list, and Keycode elements
				// outside any deadkey go to the main list.
				if (eventType == XmlResourceParser.START_TAG && xmlresourceparser.getName().equalsIgnoreCase("deadkey")) {
					keymapping = parseKey(xmlresourceparser, true);
					keys.add(keymapping);
					list = new ArrayList();
				}
				if (eventType == XmlResourceParser.END_TAG && xmlresourceparser.getName().equalsIgnoreCase("deadkey")) {
					// The follow-up list is stored under the dead key's first output code, the
					// same key getDeadKeyOutput looks it up by.
					deadKeys.put(Integer.valueOf(keymapping.outputCodes[0]), list);
					list = null;
					keymapping = null;
				}
				if (eventType == XmlResourceParser.START_TAG && xmlresourceparser.getName().equalsIgnoreCase("Keycode")) {
					KeyMapping keymapping1 = parseKey(xmlresourceparser, false);
					if (keymapping != null) {
						list.add(keymapping1);
					} else {
						keys.add(keymapping1);
					}
				}
				xmlresourceparser.next();
			}

		} catch (Exception | AssertionError exception) {
			exception.printStackTrace();
		} finally {
			if (xmlresourceparser != null)
				xmlresourceparser.close();
		}
	}

	/**
	 * Returns the first mapping whose outputCodes equal keyCodes element by element, or null.
	 * Arrays of different length never match, so {97} matches only a mapping with exactly one
	 * output code, 97.
	 */
	private KeyMapping findKey(int[] keyCodes) {
		KeyMapping keymapping = null;
		boolean matches = true;

		if (keys != null) {
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				KeyMapping candidate = (KeyMapping) iterator.next();
				if (candidate.outputCodes.length == keyCodes.length) {
					matches = true;
					for (int i = 0; i < candidate.outputCodes.length; i++)
						if (candidate.outputCodes[i] != keyCodes[i])
							matches = false;

					if (matches) {
						keymapping = candidate;
						break;
					}
				}
			}
		}

		return keymapping;
	}

	/**
	 * inputCode is the first code point of the key attribute, or 0 when the attribute is missing.
	 * outputCodes holds one entry per UTF-16 char of the code attribute, each taken with
	 * codePointAt at that index. A missing code gives {0}, and RightAltOn defaults to false.
	 */
	private KeyMapping parseKey(XmlResourceParser xmlParser, boolean deadKey) {
		String key = xmlParser.getAttributeValue(null, "key");
		String code = xmlParser.getAttributeValue(null, "code");
		boolean rightAltOn = xmlParser.getAttributeBooleanValue(null, "RightAltOn", false);
		int inputCode = 0;
		int[] outputCodes = {0};
		int i;

		Asserts.check("attribute key is wrong!", (key != null && key.length() > 0));

		i = 0;
		if (key != null && key.length() > 0) {
			inputCode = key.codePointAt(0);
		}

		if (code != null && code.length() > 0) {
			outputCodes = new int[code.length()];
			for (i = 0; i < code.length(); i++) {
				outputCodes[i] = code.codePointAt(i);
			}
		}

		return new KeyMapping(this, inputCode, outputCodes, deadKey, rightAltOn);
	}

	/**
	 * The first mapping with the same inputCode and the same right-Alt state wins. For example, a
	 * key pressed with right Alt matches only entries marked RightAltOn. With no match the result
	 * is {0}, but a null key list returns the input code itself.
	 */
	protected int[] getOutputCodes(int inputCode, int metaState) {
		int[] outputCodes = { 0 };
		KeyMapping keyMapping = null;
		boolean rightAltOn = false;

		if (keys != null) {
			Iterator iterator;

			if ((metaState & KeyEvent.META_ALT_RIGHT_ON) != 0) {
				rightAltOn = true;
			}

			iterator = keys.iterator();
			do {
				if (!iterator.hasNext()) {
					keyMapping = null;
					break;
				}
				keyMapping = (KeyMapping) iterator.next();

			} while (keyMapping.inputCode != inputCode || keyMapping.rightAltOn != rightAltOn);

		} else {
			outputCodes[0] = inputCode;
			return outputCodes;
		}

		if (keyMapping != null) {
			// The mapping's own array is returned, not a copy, so a caller that changes it changes
			// the mapping.
			outputCodes = keyMapping.outputCodes;

		}

		return outputCodes;

	}

	protected final boolean isDeadKey(int[] outputCodes) {
		KeyMapping keyMapping = findKey(outputCodes);
		return keyMapping != null && keyMapping.deadKey;
	}

	/**
	 * Finds the dead key by its single output code, then searches its follow-up list for keyCode
	 * with the same right-Alt state. Returns {0} when deadKey is not a dead key or no follow-up
	 * matches.
	 */
	protected final int[] getDeadKeyOutput(int keyCode, int metaState, int deadKey) {
		int[] outputCode = { 0 };

		KeyMapping deadKeyMapping = findKey(new int[] { deadKey });
		if (deadKeyMapping != null && deadKeyMapping.deadKey) {
			List list = (List) deadKeys.get(Integer.valueOf(deadKeyMapping.outputCodes[0]));
			boolean rightAltOn = (metaState & KeyEvent.META_ALT_RIGHT_ON) != 0;

			Iterator iterator = list.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				KeyMapping followUp = (KeyMapping) iterator.next();
				if (followUp.inputCode == keyCode && followUp.rightAltOn == rightAltOn) {
					outputCode = followUp.outputCodes;
					break;
				}
			} while (true);
		}

		return outputCode;
	}

	protected Context context;
	protected String wordSeparators;
	protected boolean autoCorrect;
	protected int maxWordLength;

	private String keyboardName, keyboardNameLevel1;
	private List keys;
	private HashMap deadKeys;
	private int xmlResId;
}
