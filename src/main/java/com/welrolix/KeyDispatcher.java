/*
 * Routes key output from the service either to an optional InputHandler target or straight to the
 * service. The target may be null, and each method checks it first. sendText and sendKeyWithText
 * silently drop their input when no target is set.
 */
package com.welrolix;

final class KeyDispatcher
{

    KeyDispatcher(AnySoftKeyboard anysoftkeyboard)
    {
        super();
        keyboard = anysoftkeyboard;
    }

    public final void setTarget(InputHandler dispatcher)
    {
        target = dispatcher;
    }

    public final InputHandler getTarget()
    {
        return target;
    }

    public final void flush()
    {
        if(target != null)
        {
            target.onWindowHidden();
        }
    }

    public final void sendKey(int i)
    {
        // A key goes to the target only when a target is set and the service reports a candidate
        // selected. The target then gets a one-element codes array holding 0 and a null second
        // argument. Otherwise the key goes to the service as a char.
        if(target != null && keyboard.isCandidateSelected())
        {
            int codes[] = new int[1];
            codes[0] = 0;
            target.processKey(i, null, codes);
        } else
        {
        	keyboard.sendKeyChar((char)i);
        }
    }

    public final void sendText(CharSequence charsequence)
    {
        if(target != null)
        {
        	target.sendText(charsequence);
        }
    }

    public final void sendKeyWithText(int keycode, CharSequence charsequence) {
        if (target != null) {
        	target.commitTextWithCount(keycode, charsequence);
        }
    }

    final AnySoftKeyboard keyboard;
    private InputHandler target;
}
