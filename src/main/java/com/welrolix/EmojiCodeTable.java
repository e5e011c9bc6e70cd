package com.welrolix;

import com.SyneTec.android.ZenneRa.AnyApplication;
import com.SyneTec.android.ZenneRa.R;

import java.util.HashMap;
import java.util.Scanner;

/**
 * emojiCodes maps an emoji keyboard key code (private use, 57345 to 58662) to the Unicode code
 * point AnySoftKeyboard commits for it; the keyboard's space and Enter map to themselves. The
 * pairs, in hex, come from R.raw.emoji_codes.
 */
final class EmojiCodeTable
{
    final HashMap<Integer, Integer> emojiCodes = new HashMap<>();

    EmojiCodeTable()
    {
        Scanner pairs = new Scanner(AnyApplication.getInstance().getResources().openRawResource(R.raw.emoji_codes));
        while (pairs.hasNext())
            emojiCodes.put(pairs.nextInt(16), pairs.nextInt(16));
        pairs.close();
    }
}
