package com.welrolix.keyboards;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.method.MetaKeyKeyListener;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.extensions.AddOnRepository;
import com.welrolix.keyboards.physical.KeyEventTracker;

/**
 * A keyboard built from a keyboard add-on's layout, with the chosen top and bottom rows and the
 * chosen extension keyboard as the expand key's popup; it also types for a physical keyboard.
 */
public class ExtendedKeyboard extends ComposableKeys {

	/** Key heights of the "keyboard_size" preference 1 to 5, in portrait. */
	private static final int[] KEY_HEIGHTS = { R.dimen.default_key_height1, R.dimen.default_key_height2,
			R.dimen.default_key_height, R.dimen.default_key_height4, R.dimen.default_key_height5 };

	private final int topRow;
	private final int bottomRow;

	/** mode is KeyboardSwitcher.setKeyboardMode's: URL (4) and e-mail (5) fields get their bottom row. */
	ExtendedKeyboard(Context context, KeyboardAddOn addOn, int mode) {
		super(addOn.getId(), addOn.getName(), addOn.getNameResId(), addOn.languageCode);
		int size = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("keyboard_size", "3"));
		boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		topRow = AddOnRepository.getChosenLayout(context, 2);
		bottomRow = mode == 4 ? R.xml.kbd_bottom_row_url : mode == 5 ? R.xml.kbd_bottom_row_email
				: AddOnRepository.getChosenLayout(context, 1);
		loadKeys(context, addOn.layoutResId, context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDimensionPixelSize(portrait ? KEY_HEIGHTS[size - 1]
						: R.dimen.default_key_height));
		for (Key key : getKeys()) {
			if (key.codes[0] == -120) {
				key.popupResId = AddOnRepository.getChosenLayout(context, 3);
			}
		}
		for (char c : context.getString(R.string.word_separators).toCharArray()) {
			wordSeparators.add(c);
		}
	}

	/** The chosen top row and the bottom row of the field's form. */
	@Override
	protected int getRowsLayout(String element) {
		return "TopRow".equals(element) ? topRow : "BottomRow".equals(element) ? bottomRow : 0;
	}

	/** Gives the tracker the character printed on its physical key, shifted as this keyboard is. */
	public void translatePhysicalKey(KeyEventTracker tracker) {
		char c = Character.toLowerCase(tracker.event.getDisplayLabel());
		boolean shift = isShifted() || MetaKeyKeyListener.getMetaState(tracker.metaState, MetaKeyKeyListener.META_SHIFT_ON) != 0;
		tracker.keyCode = shift ? Character.toUpperCase(c) : c;
	}
}
