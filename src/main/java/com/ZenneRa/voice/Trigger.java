package com.ZenneRa.voice;

/**
 * Different strategies to start voice recognition.
 *
 */
interface Trigger {
    /**
     * Unlike VoiceInput, this returns nothing, so callers cannot learn whether recognition
     * started.
     */
    void startVoiceRecognition(String languageTag);

    void onStartInputView();
}
