/*
 * Runs a voice search. start checks the record-audio permission, creates one SpeechRecognizer
 * wired to a RecognitionCallback on first use, listens for free-form speech and shows a prompt
 * dialog. The callback ends each round through onResults, which closes the prompt and passes a
 * non-null candidate list to the activity, or through onError, which closes it and shows an error
 * dialog. Both dismiss promptDialog, so they rely on start having shown it.
 */
package com.seldedex.mobile.browser.speech;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.seldedex.mobile.browser.BrowserActivity;
import com.seldedex.mobile.browser.swipe.R;

import java.util.ArrayList;

/**
 * Voice search for the URL bar's mic. Without the record-audio permission it asks for it with
 * request code 1, and BrowserActivity starts it again once granted.
 */
public final class VoiceRecognizer {
    final BrowserActivity activity;
    public Dialog promptDialog;
    public Dialog errorDialog;
    /**
     * Null until the first start that has the permission.
     */
    public SpeechRecognizer recognizer;

    public VoiceRecognizer(BrowserActivity activity) {
        this.activity = activity;
    }

    public static boolean isAvailable(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    public void start() {
        String permission = Manifest.permission.RECORD_AUDIO;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
            return;
        }
        // The recognizer is built once and reused by later starts, so its listener is set only
        // here.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(new RecognitionCallback(this));
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
        // Each start makes a new prompt dialog, which the result or error callback then dismisses.
        promptDialog = new AlertDialog.Builder(activity).setMessage(R.string.voice_prompt).show();
    }

    void onResults(ArrayList<String> results) {
        promptDialog.dismiss();
        if (results != null) {
            activity.onResults(results);
        }
    }

    void onError() {
        promptDialog.dismiss();
        // No handler is set on OK, so the button only closes the dialog.
        errorDialog = new AlertDialog.Builder(activity).setMessage(R.string.voice_error)
                .setPositiveButton(R.string.action_ok, null).show();
    }

    public interface SpeechResultListener {
        void onResults(ArrayList<String> results);
    }
}
