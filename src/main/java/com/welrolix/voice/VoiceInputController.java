/*
 * startVoiceInput starts a recognition in the given locale, and the recognizer reports back to
 * onResults on this object. The result is held in pendingText, and resume commits it once an input
 * connection exists. The service therefore has to call resume when a field is bound again. Only
 * the latest result is held; a newer one overwrites one still pending.
 */
package com.welrolix.voice;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;

/**
 * Voice input through the system speech recognizer. The best result is committed to the field;
 * a result that arrives while no field is bound waits for resume.
 */
public class VoiceInputController implements RecognitionListener
{
    private final InputMethodService ime;
    private SpeechRecognizer recognizer;
    private String pendingText;

    public VoiceInputController(InputMethodService ime)
    {
        this.ime = ime;
    }

    /**
     * Returns false when no recognizer is installed.
     */
    public boolean startVoiceInput(String locale)
    {
        if (!SpeechRecognizer.isRecognitionAvailable(ime))
            return false;
        // The recognizer is created once, on first use, and reused by later calls, with this
        // object as its listener.
        if (recognizer == null)
        {
            recognizer = SpeechRecognizer.createSpeechRecognizer(ime);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The locale string is passed unchanged as the language the recognizer listens for.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale);
        recognizer.startListening(intent);
        return true;
    }

    public void resume()
    {
        InputConnection connection = ime.getCurrentInputConnection();
        // With no pending text or no connection nothing happens, and pendingText is kept for the
        // next call.
        if (pendingText != null && connection != null)
        {
            // A newCursorPosition of 1 places the cursor just after the committed text.
            connection.commitText(pendingText, 1);
            pendingText = null;
        }
    }

    @Override
    public void onResults(Bundle results)
    {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty())
        {
            // The first entry is taken. An empty or missing list leaves any earlier pending text
            // untouched.
            pendingText = texts.get(0);
            resume();
        }
    }

    /**
     * The remaining callbacks do nothing.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {}

    @Override
    public void onBeginningOfSpeech() {}

    @Override
    public void onRmsChanged(float rmsdB) {}

    @Override
    public void onBufferReceived(byte[] buffer) {}

    @Override
    public void onEndOfSpeech() {}

    @Override
    public void onError(int error) {}

    @Override
    public void onPartialResults(Bundle partialResults) {}

    @Override
    public void onEvent(int eventType, Bundle params) {}
}
