/*
 * Forwards each ringer-mode change broadcast to the given SilentModeListener. Register it with the
 * filter from createFilter, which matches only that one action.
 */
package com.welrolix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class SoundPreferencesChangedReceiver extends BroadcastReceiver
{
    private final SilentModeListener listener;

    public SoundPreferencesChangedReceiver(SilentModeListener listener)
    {
        this.listener = listener;
    }

    public static IntentFilter createFilter()
    {
        return new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent is not read; the listener is only told that the mode changed.
        listener.updateSilentMode();
    }
}
