package com.welrolix;

import android.content.Context;

import java.util.ArrayList;

/**
 * Process-wide list of ContextListeners. The first init creates it; release drops the listeners
 * and keeps the instance.
 */
public final class AppRegistry
{
    private static AppRegistry instance;

    private final ArrayList<ContextListener> listeners = new ArrayList<>();

    public static void init(Context context)
    {
        if (instance == null)
            instance = new AppRegistry();
    }

    public static AppRegistry getInstance()
    {
        return instance;
    }

    public void register(ContextListener listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void release()
    {
        listeners.clear();
    }
}
