package com.welrolix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welrolix.AnySoftKeyboard;

/**
 * Reloads the keyboards when a package is added, replaced or removed, since a package may bring or
 * take add-ons.
 */
public final class PackagesChangedReceiver extends BroadcastReceiver
{
    public PackagesChangedReceiver(AnySoftKeyboard keyboard)
    {
    }

    public static IntentFilter createFilter()
    {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AnySoftKeyboard.keyboardSwitcher.reload(true);
    }
}
