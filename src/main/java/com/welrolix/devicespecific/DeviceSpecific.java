package com.welrolix.devicespecific;

import android.content.ClipboardManager;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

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

    /**
     * A listener that also hears scales gets two-finger pinches and spreads: from the start of one
     * to the end of that touch the detector takes every event, so the fingers send no key.
     */
    public GestureDetector createGestureDetector(Context context, GestureDetector.OnGestureListener listener)
    {
        if (!(listener instanceof ScaleGestureDetector.OnScaleGestureListener))
            return new GestureDetector(context, listener);
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context,
                (ScaleGestureDetector.OnScaleGestureListener) listener);
        // A double tap and a slide is typing, not a scale.
        scaleDetector.setQuickScaleEnabled(false);
        return new GestureDetector(context, listener)
        {
            private boolean scaled;

            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                scaleDetector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    scaled = false;
                scaled |= scaleDetector.isInProgress();
                return scaled || super.onTouchEvent(event);
            }
        };
    }
}
