/*
 * Gives key-press feedback as a vibration and a click sound, held in one process-wide instance.
 * Setters store the sound switch, the volume, the vibration length and the mute flag. playFeedback
 * reads these values each time it is called.
 */
package com.drarevan.ime;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public final class FeedbackManager {
    private static FeedbackManager instance;
    private Context context;
    private Vibrator vibrator;
    private AudioManager audioManager;
    private boolean soundEnabled;
    private int soundVolume;
    private int vibrateDuration;
    private boolean muted;

    private FeedbackManager() {
    }

    private FeedbackManager(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void setSoundConfig(boolean enable, int volume) {
        this.soundEnabled = enable;
        this.soundVolume = volume;
    }

    public final void setVibrateDuration(int duration) {
        this.vibrateDuration = duration;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass. The method is synchronized, so two concurrent first calls still create a single
     * instance.
     */
    public static synchronized FeedbackManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackManager(context);
        }
        return instance;
    }

    public final void playFeedback() {
        // Vibration does not depend on the sound or mute settings; a duration of zero or less
        // skips it.
        if (this.vibrateDuration > 0) {
            this.vibrator.vibrate(this.vibrateDuration);
        }
        if (this.soundEnabled && !this.muted) {
            float volume;
            // The volume is a percentage turned into a fraction, e.g. 40 becomes 0.4. A value of
            // zero or less gives -1, which asks the platform for its default effect volume.
            if (this.soundVolume > 0) {
                volume = this.soundVolume / 100.0f;
            } else {
                volume = -1.0f;
            }
            this.audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, volume);
        }
    }
}
