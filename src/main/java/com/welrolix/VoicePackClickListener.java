package com.welrolix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.SyneTec.android.ZenneRa.R;

final class VoicePackClickListener
    implements android.content.DialogInterface.OnClickListener
{

    VoicePackClickListener(AnySoftKeyboard anysoftkeyboard)
    {
        keyboard = anysoftkeyboard;
    }

    /**
     * Opens a market search. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the
     * application context. If no app can open the link, a toast is shown instead.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://search?q=pname:com.google.android.voicesearch"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
        	keyboard.getApplicationContext().startActivity(intent);
        }
        catch(Exception exception)
        {
        	Toast.makeText(keyboard.getApplicationContext(), keyboard.getApplicationContext().getText(R.string.voice_input_not_voice_pack_in_market), Toast.LENGTH_LONG).show();
        }
    }

    final AnySoftKeyboard keyboard;
}
