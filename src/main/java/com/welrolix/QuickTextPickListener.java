/*
 * Commits the quick-text item at the clicked position. The adapter row's "text" entry is passed to
 * the service, and then the dialog is dismissed.
 */
package com.welrolix;

import android.content.DialogInterface;
import android.widget.SimpleAdapter;

import java.util.HashMap;

final class QuickTextPickListener
    implements android.content.DialogInterface.OnClickListener
{

    QuickTextPickListener(AnySoftKeyboard keyboard, SimpleAdapter simpleadapter)
    {
        this.keyboard = keyboard;
        adapter = simpleadapter;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The row must be a HashMap with a String under "text", or the casts throw.
        HashMap hashmap = (HashMap)adapter.getItem(i);
        keyboard.commitCharSequence((String)hashmap.get("text"));
        dialoginterface.dismiss();
    }

    final AnySoftKeyboard keyboard;
    final SimpleAdapter adapter;
}
