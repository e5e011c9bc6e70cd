package com.welrolix.devicespecific;

import android.content.ClipboardManager;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.GestureDetector;

import com.welrolix.backup.BackupRequester;
import com.welrolix.voice.VoiceInputController;

/**
 * Builds the platform helpers the keyboard uses: backup, voice input, clipboard and the gesture
 * detector of the keyboard view.
 */
public class DeviceSpecific
{
    public BackupRequester createBackupRequester(Context context)
    {
        return new BackupRequester(context);
    }

    public VoiceInputController createVoiceInput(InputMethodService ime)
    {
        return new VoiceInputController(ime);
    }

    public ClipboardManager getClipboard(Context context)
    {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public GestureDetector createGestureDetector(Context context, GestureDetector.OnGestureListener listener)
    {
        return new GestureDetector(context, listener);
    }
}
