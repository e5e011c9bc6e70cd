package com.welrolix.quicktext;

import android.content.Context;

import com.welrolix.addons.AddOnEntry;

/**
 * A quick-text key: the texts it offers, each with a display name, read from string arrays of the
 * package that brings the key.
 */
public class QuickTextKey extends AddOnEntry
{
    private final Context packageContext;
    private final int namesResId;
    private final int textsResId;

    QuickTextKey(Context packageContext, String id, int nameResId, int namesResId, int textsResId)
    {
        super(id, packageContext.getString(nameResId));
        this.packageContext = packageContext;
        this.namesResId = namesResId;
        this.textsResId = textsResId;
    }

    public Context getPackageContext()
    {
        return packageContext;
    }

    public String[] getNames()
    {
        return packageContext.getResources().getStringArray(namesResId);
    }

    public String[] getTexts()
    {
        return packageContext.getResources().getStringArray(textsResId);
    }

    /** The first text. */
    public CharSequence getDefaultText()
    {
        return getTexts()[0];
    }

    /** The built-in keys list their texts in a dialog and bring no popup keyboard. */
    public boolean hasPopupKeyboard()
    {
        return false;
    }

    /** The built-in keys have no icons; the dialog then shows names and texts only. */
    public int[] getIcons()
    {
        return null;
    }
}
