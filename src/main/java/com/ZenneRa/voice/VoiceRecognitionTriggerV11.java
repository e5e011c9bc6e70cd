/*
 * Voice recognition trigger subclass built from an input method service, whose getTrigger override
 * hands back the parent's choice unchanged.
 */
package com.ZenneRa.voice;

import android.inputmethodservice.InputMethodService;

/**
 * The Android Voice Input trigger specific code.
 *
 */
public class VoiceRecognitionTriggerV11 extends VoiceRecognitionTrigger {
    private static final String TAG = "ASK_VoiceRecognitionTriggerV11";

    public VoiceRecognitionTriggerV11(InputMethodService inputMethodService) {
        super(inputMethodService);
    }

    @Override
    protected Trigger getTrigger() {
        return super.getTrigger();
    }

	/**
	 * Builds a new ImeTrigger around the inherited input method service on each call.
	 */
	private Trigger getImeTrigger() {
        return new ImeTrigger(mInputMethodService);
    }

}
