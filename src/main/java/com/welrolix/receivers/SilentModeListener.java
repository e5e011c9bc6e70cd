package com.welrolix.receivers;

/**
 * Told when the ringer mode changes, so that key sounds follow silent mode.
 */
public interface SilentModeListener
{
    void updateSilentMode();
}
