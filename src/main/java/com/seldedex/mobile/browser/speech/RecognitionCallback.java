/*
 * Adapts the platform recognizer's callbacks to VoiceRecognizer. Final results go to its onResults
 * as the recognized string list, and an error goes to its onError without the code. The other
 * callbacks are empty, so partial results and sound levels are ignored.
 */
package com.seldedex.mobile.browser.speech;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

final class RecognitionCallback implements RecognitionListener {
    final VoiceRecognizer owner;

    RecognitionCallback(VoiceRecognizer owner) {
        this.owner = owner;
    }

    @Override
    public void onResults(Bundle results) {
        // The list can be null if the bundle lacks the key; VoiceRecognizer.onResults skips a null
        // list.
        owner.onResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
    }

    @Override
    public void onError(int error) {
        owner.onError();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
