/*
 * Turns message 1000 into a call to the static applyPendingSwitch, and passes any other message
 * code to Handler's default handling. Messages are handled on the looper of the thread that built
 * it.
 */
package com.welrolix;

import android.os.Handler;
import android.os.Message;

final class ResetHandler extends Handler
{

    ResetHandler(AnySoftKeyboard anysoftkeyboard)
    {
        super();
        keyboard = anysoftkeyboard;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        // sent by DelayedMessageTask once no switch is pending any more
        case 1000:
        	AnySoftKeyboard.applyPendingSwitch();
            break;
        default:
            super.handleMessage(message);
            break;
        }
    }

    final AnySoftKeyboard keyboard;
}
