package com.welrolix;

import android.content.Context;

/**
 * Application-wide setup that AnyApplication runs once from onCreate, before any service starts.
 */
public final class AppInitializer
{
    public static void init(Context context)
    {
        ComposingCallbackRegistry.init(context);
    }
}
