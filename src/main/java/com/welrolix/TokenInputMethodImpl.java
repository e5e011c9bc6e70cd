/*
 * The service's InputMethodImpl. After the standard token attach, it also stores the window token
 * in the service's imeToken field. It is built with a qualified super call because InputMethodImpl
 * is an inner class of InputMethodService.
 */
package com.welrolix;

import android.inputmethodservice.InputMethodService;
import android.os.IBinder;

final class TokenInputMethodImpl extends InputMethodService.InputMethodImpl
{

    TokenInputMethodImpl(AnySoftKeyboard anysoftkeyboard)
    {
        anysoftkeyboard.super();
        keyboard = anysoftkeyboard;
    }

	public final void attachToken(IBinder token) {
        super.attachToken(token);
        keyboard.imeToken = token;
	}

	final AnySoftKeyboard keyboard;
}
