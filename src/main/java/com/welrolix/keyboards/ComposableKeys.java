package com.welrolix.keyboards;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.SyneTec.android.ZenneRa.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A keyboard: its keys, name, language and shift, caps-lock and control state.
 * <p>
 * Layouts are XML resources of this form; widths and gaps are percentages of the keyboard width,
 * codes default to the first character of the label:
 * <pre>
 * &lt;Keyboard keyWidth="10%"&gt;
 *   &lt;Row&gt;
 *     &lt;Key label="a" popupCharacters="àá" gap="5%"/&gt;
 *     &lt;Key codes="-1" width="15%" modifier="true"/&gt;
 *     &lt;Key codes="49" label="ㄅ" text="ㄅ"/&gt;
 *   &lt;/Row&gt;
 * &lt;/Keyboard&gt;
 * </pre>
 * Other Key attributes: popupKeyboard (an XML resource; keys with popupCharacters default to
 * kbd_popup_template), value. An element that getRowsLayout names (&lt;TopRow/&gt;, &lt;BottomRow/&gt;)
 * stands for the rows of that layout.
 */
public abstract class ComposableKeys {

	private static final float CONDENSED_WIDTH = 0.8f;

	private final ArrayList<Key> keys = new ArrayList<Key>();
	protected final HashSet<Character> wordSeparators = new HashSet<Character>();
	private final String keyboardId;
	private final String name;
	private final int nameResId;
	private final String languageCode;
	/** x and width of each key at full width, for condensed mode. */
	private int[] fullWidthGeometry;
	private int height;
	private int minWidth;
	private int proximity;
	private boolean shifted;
	private boolean capsLocked;
	private boolean control;
	private boolean controlLocked;
	private boolean condensed;

	protected ComposableKeys(String keyboardId, String name, int nameResId, String languageCode) {
		this.keyboardId = keyboardId;
		this.name = name;
		this.nameResId = nameResId;
		this.languageCode = languageCode;
	}

	/** Reads the layout, giving each row keyHeight pixels. */
	protected final void loadKeys(Context context, int layoutResId, int keyboardWidth, int keyHeight) {
		loadRows(context, layoutResId, keyboardWidth, keyHeight, 0);
		keysChanged();
	}

	/** The layout whose rows stand in for an element such as TopRow or BottomRow, 0 for none. */
	protected int getRowsLayout(String element) {
		return 0;
	}

	/** Reads the rows of the layout from y down and returns the y below them. */
	private int loadRows(Context context, int layoutResId, int keyboardWidth, int keyHeight, int y) {
		XmlResourceParser parser = context.getResources().getXml(layoutResId);
		try {
			int keyWidth = keyboardWidth / 10;
			int x = 0;
			LabelledKey key = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "Keyboard".equals(parser.getName())) {
					keyWidth = size(parser, "keyWidth", keyboardWidth, keyWidth);
				} else if (event == XmlPullParser.START_TAG && "Key".equals(parser.getName())) {
					key = new LabelledKey();
					key.label = parser.getAttributeValue(null, "label");
					String codes = parser.getAttributeValue(null, "codes");
					if (codes == null) {
						key.codes = new int[] { key.label.charAt(0) };
					} else {
						String[] parts = codes.split(",");
						key.codes = new int[parts.length];
						for (int i = 0; i < parts.length; i++) {
							key.codes[i] = Integer.parseInt(parts[i].trim());
						}
					}
					key.text = parser.getAttributeValue(null, "text");
					key.value = parser.getAttributeValue(null, "value");
					key.popupCharacters = parser.getAttributeValue(null, "popupCharacters");
					key.popupResId = parser.getAttributeResourceValue(null, "popupKeyboard",
							key.popupCharacters == null ? 0 : R.xml.kbd_popup_template);
					key.modifier = parser.getAttributeBooleanValue(null, "modifier", false);
					key.gap = size(parser, "gap", keyboardWidth, 0);
					key.width = size(parser, "width", keyboardWidth, keyWidth);
					key.height = keyHeight;
					key.x = x + key.gap;
					key.y = y;
					key.flags = (x == 0 ? 1 : 0) | (y == 0 ? 4 : 0);
					x = key.x + key.width;
					keys.add(key);
				} else if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName())) {
					if (key != null) {
						key.flags |= 2;
					}
					x = 0;
					y += keyHeight;
				} else if (event == XmlPullParser.START_TAG && getRowsLayout(parser.getName()) != 0) {
					y = loadRows(context, getRowsLayout(parser.getName()), keyboardWidth, keyHeight, y);
				}
			}
			return y;
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		} finally {
			parser.close();
		}
	}

	private static int size(XmlResourceParser parser, String attribute, int keyboardWidth, int defaultSize) {
		String value = parser.getAttributeValue(null, attribute);
		return value == null ? defaultSize
				: Math.round(Float.parseFloat(value.replace("%", "")) * keyboardWidth / 100);
	}

	/** Takes the height, width and bottom edge from the keys' places. */
	protected final void keysChanged() {
		height = 0;
		minWidth = 0;
		fullWidthGeometry = new int[keys.size() * 2];
		int i = 0;
		for (Key key : keys) {
			height = Math.max(height, key.y + key.height);
			minWidth = Math.max(minWidth, key.x + key.width);
			fullWidthGeometry[i++] = key.x;
			fullWidthGeometry[i++] = key.width;
		}
		for (Key key : keys) {
			if (key.y + key.height == height) {
				key.flags |= 8;
			}
		}
		int keyWidth = keys.isEmpty() ? 0 : keys.get(0).width * 6 / 5;
		proximity = keyWidth * keyWidth;
		condensed = false;
	}

	public List<Key> getKeys() {
		return keys;
	}

	/** Indexes into getKeys() of the keys within about one key width of the point, nearest first. */
	public int[] getNearestKeys(int x, int y) {
		int[] nearest = new int[keys.size()];
		int[] distance = new int[keys.size()];
		int count = 0;
		for (int i = 0; i < keys.size(); i++) {
			Key key = keys.get(i);
			int dx = Math.max(0, Math.max(key.x - x, x - (key.x + key.width)));
			int dy = Math.max(0, Math.max(key.y - y, y - (key.y + key.height)));
			int d = dx * dx + dy * dy, j = count;
			if (d < proximity) {
				for (count++; j > 0 && distance[j - 1] > d; j--) {
					nearest[j] = nearest[j - 1];
					distance[j] = distance[j - 1];
				}
				nearest[j] = i;
				distance[j] = d;
			}
		}
		return Arrays.copyOf(nearest, count);
	}

	public int getHeight() {
		return height;
	}

	public int getMinWidth() {
		return minWidth;
	}

	/** Condensed keyboards are drawn in part of the width, from the left. */
	public void setCondensed(boolean condensed) {
		if (this.condensed != condensed) {
			this.condensed = condensed;
			float factor = condensed ? CONDENSED_WIDTH : 1f;
			for (int i = 0; i < keys.size(); i++) {
				Key key = keys.get(i);
				key.x = Math.round(fullWidthGeometry[i * 2] * factor);
				key.width = Math.round(fullWidthGeometry[i * 2 + 1] * factor);
			}
			minWidth = 0;
			for (Key key : keys) {
				minWidth = Math.max(minWidth, key.x + key.width);
			}
		}
	}

	public String getKeyboardId() {
		return keyboardId;
	}

	public String getKeyboardName() {
		return name;
	}

	public int getKeyboardNameResId() {
		return nameResId;
	}

	/** Each keyboard is its own language for the input handlers. */
	public int getLanguageId() {
		return nameResId;
	}

	/** The keyboard's name, which the input handlers match against the language names. */
	public String getLanguageType() {
		return name;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public HashSet<Character> getWordSeparators() {
		return wordSeparators;
	}

	public boolean isShifted() {
		return shifted;
	}

	/** Returns true when the state changed. */
	public boolean setShifted(boolean shifted) {
		boolean changed = this.shifted != shifted;
		this.shifted = shifted;
		return changed;
	}

	public boolean isCapsLocked() {
		return capsLocked;
	}

	/** Returns true when the state changed. The shift key's word shows the lock. */
	public boolean setCapsLocked(boolean capsLocked) {
		boolean changed = this.capsLocked != capsLocked;
		this.capsLocked = capsLocked;
		for (Key key : keys) {
			if (key.codes[0] == -1) {
				((LabelledKey) key).shiftedLabel = capsLocked ? "CAPS" : null;
			}
		}
		return changed;
	}

	public boolean isControl() {
		return control;
	}

	/** Control set on again while it is on stays locked until it is cleared. */
	public boolean isControlLocked() {
		return controlLocked;
	}

	/** Returns true when the state changed. */
	public boolean setControl(boolean control) {
		boolean locked = control && this.control;
		boolean changed = this.control != control || controlLocked != locked;
		this.control = control;
		controlLocked = locked;
		return changed;
	}

	/** A letter of this keyboard: any letter, or the apostrophe inside words. */
	public boolean isLetter(char c) {
		return isStandardLetter(c) || c == '\'';
	}

	public static boolean isStandardLetter(char c) {
		return Character.isLetter(c);
	}
}
