package com.welrolix.backup;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Tells the system backup service that the settings changed.
 */
public class BackupRequester
{
    private final BackupManager backupManager;

    public BackupRequester(Context context)
    {
        backupManager = new BackupManager(context);
    }

    public void requestBackup()
    {
        backupManager.dataChanged();
    }
}
