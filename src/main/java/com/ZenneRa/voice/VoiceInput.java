package com.ZenneRa.voice;

/**
 * The interface between {@link AnySoftKeyboard} and you voice recognition code.
 *
 */
public interface VoiceInput {
    void onStartInputView();

    /**
     * Returns a boolean, unlike Trigger's version of this method.
     */
    boolean startVoiceRecognition(String languageTag);
}
