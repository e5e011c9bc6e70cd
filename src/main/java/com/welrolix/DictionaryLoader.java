/*
 * A thread that initializes the binary dictionaries from the application context and loads their
 * defaults. When the service reports no dictionary loaded, it creates a DictionaryDatabaseHelper
 * as the service's candidate source and prepares its database.
 */
package com.welrolix;

import android.content.Context;

import java.io.IOException;

final class DictionaryLoader extends Thread
{

    DictionaryLoader(AnySoftKeyboard anysoftkeyboard)
    {
        super();
        keyboard = anysoftkeyboard;
    }

    public final void run()
    {
        com.welrolix.dictionaries.ResourceBinaryDictionary.initialize(keyboard.getApplicationContext());
        com.welrolix.dictionaries.ResourceBinaryDictionary.loadDefaults(keyboard.getApplicationContext());
        if(!AnySoftKeyboard.isDictionaryLoaded(keyboard))
        {
            Context context = keyboard.getApplicationContext();
            keyboard.candidateSource = new DictionaryDatabaseHelper(context);
            try
            {
                keyboard.candidateSource.prepareDatabase();
            }
            catch(IOException ioexception)
            {
                // A failed prepare is only logged, and candidateSource stays set to the helper.
                ioexception.printStackTrace();
            }
        }
    }

    final AnySoftKeyboard keyboard;
}
