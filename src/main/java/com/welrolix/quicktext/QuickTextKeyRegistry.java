package com.welrolix.quicktext;

import android.content.Context;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.KeyboardListener;

import java.util.ArrayList;

/**
 * The built-in quick-text keys. The active one is chosen by the
 * settings_key_active_quick_text_key preference; the first key is the default.
 */
public final class QuickTextKeyRegistry
{
    private static ArrayList<QuickTextKey> keys;

    public static synchronized ArrayList<QuickTextKey> getQuickTextKeys(Context context)
    {
        if (keys == null)
        {
            keys = new ArrayList<>();
            keys.add(new QuickTextKey(context.getApplicationContext(), "0077b34d-770f-4083-83e4-081957e06c27",
                    R.string.emotion, R.array.quick_text_emoticon_names, R.array.quick_text_emoticon_texts));
        }
        return keys;
    }

    /**
     * The listener is the keyboard service.
     */
    public static QuickTextKey getCurrentKey(KeyboardListener listener)
    {
        Context context = (Context) listener;
        ArrayList<QuickTextKey> all = getQuickTextKeys(context);
        String id = listener.getDefaultPrefs().getString(context.getString(R.string.settings_key_active_quick_text_key), null);
        for (QuickTextKey key : all)
        {
            if (key.getId().equals(id))
                return key;
        }
        return all.get(0);
    }
}
