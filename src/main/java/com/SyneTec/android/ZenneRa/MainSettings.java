package com.SyneTec.android.ZenneRa;

/**
 * Adds nothing; all behavior is inherited from com.welrolix.ui.settings.MainSettings.
 */
public class MainSettings extends com.welrolix.ui.settings.MainSettings
{
}
