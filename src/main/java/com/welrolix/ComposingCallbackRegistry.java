/*
 * Keeps one process-wide list of ComposingCallbacks. The first init builds the instance, and its
 * constructor joins AppRegistry as a ContextListener, so the registry lives in AppRegistry's list
 * too.
 */
package com.welrolix;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton: only the first init call's context is used, and getInstance throws
 * until init has run.
 */
public final class ComposingCallbackRegistry implements ContextListener
{
    private static ComposingCallbackRegistry instance;

    private ArrayList listeners = new ArrayList();
    private List items = new ArrayList();

    private List history = new ArrayList();
    private Map cache = new HashMap();
    private Context context = null;

    private ComposingCallbackRegistry(Context context)
    {
        this.context = context;
        // AppRegistry.getInstance returns null until some init has run, so this init must come
        // first; a second init there keeps the existing instance.
        AppRegistry.init(this.context);
        AppRegistry.getInstance().register(this);
    }

    public static void init(Context context)
    {
        if (ComposingCallbackRegistry.instance == null) {
            ComposingCallbackRegistry.instance = new ComposingCallbackRegistry(context);
        }
    }

    public static ComposingCallbackRegistry getInstance()
    {
        if (ComposingCallbackRegistry.instance != null) {
            return ComposingCallbackRegistry.instance;
        }
        throw new NullPointerException();
    }

    /**
     * A callback already present, by equals, is not added twice.
     */
    public final void addListener(ComposingCallback callback)
    {
        if (!this.listeners.contains(callback)) {
            this.listeners.add(callback);
        }
    }

    public final void removeListener(ComposingCallback callback)
    {
        // callback is an object, so the remove(Object) overload runs and drops the first entry
        // equal to it; an absent callback leaves the list unchanged.
        if (this.listeners.contains(callback)) {
            this.listeners.remove(callback);
        }
    }
}
