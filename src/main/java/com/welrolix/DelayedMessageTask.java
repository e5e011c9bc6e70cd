/*
 * Polls the service's pendingSwitch flag every 25 ms and, once it is clear, sends message 1000 to
 * the service's handler. run() sleeps while it waits, so it blocks whichever thread runs it.
 */
package com.welrolix;

import android.os.Message;

public final class DelayedMessageTask
    implements Runnable
{

    public DelayedMessageTask(AnySoftKeyboard anysoftkeyboard)
    {
        super();
        keyboard = anysoftkeyboard;
        mode = 0;
    }

    public final void run()
    {
        Message message = new Message();
        // mode is private, set to 0 in the constructor and changed nowhere, so this branch always
        // runs.
        if(mode == 0)
        {
            // wait until no keyboard switch is pending, then notify the handler
            do
            {
                if(!keyboard.pendingSwitch)
                    break;
                try
                {
                    Thread.sleep(25L);
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                    // An interrupt ends the wait early, and the message is still sent.
                    break;
                }
            } while(true);
            message.what = 1000;
            keyboard.handler.sendMessage(message);
        }
    }

    final AnySoftKeyboard keyboard;
    private int mode;
}
