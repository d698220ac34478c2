// Stand-in for the voice split module's speech engine (VoiceModuleLoader loads this class by name; the module and its
// speech SDK are not in this tree). It recognises nothing itself: a push-to-talk session is handed to the platform's
// android.speech.SpeechRecognizer (the device's own recognition service), and what that reports is passed on in the
// shape the client reads from the speech SDK: the sound level as VoiceAssistantService.onVolumeChanged, partial and
// final text as onNuiFinish(finished, text, code, tag, round id), "heard nothing" as a finished empty text, any other
// error as onNuiError. Keyword (wake word) listening is not offered: startKWSMode answers -1.
package com.alrivik.feature.voice.engine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceEngine;

import java.util.ArrayList;
import java.util.Map;

import app.context2.AppContextHolder;

public class VoiceEngineImpl implements VoiceEngine {

    private final Handler main = new Handler(Looper.getMainLooper());
    private SpeechRecognizer recognizer;
    private int round;

    @Override
    public void startP2TMode(final String url, Map<String, String> params) {
        runOnMain(() -> start(url));
    }

    private void start(final String tag) {
        release();
        final String roundId = String.valueOf(++round);
        final SpeechRecognizer session = SpeechRecognizer.createSpeechRecognizer(AppContextHolder.getAppContext());
        recognizer = session;
        session.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                if (recognizer == session) {
                    VoiceAssistantService.getInstance().onVolumeChanged(rmsdB);
                }
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                if (recognizer != session) {
                    return;
                }
                release();
                if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                    VoiceAssistantService.getInstance().onNuiFinish(true, "", error, tag, roundId);
                } else {
                    VoiceAssistantService.getInstance().onNuiError(tag, error, roundId);
                }
            }

            @Override
            public void onResults(Bundle results) {
                if (recognizer == session) {
                    release();
                    VoiceAssistantService.getInstance().onNuiFinish(true, firstText(results), 0, tag, roundId);
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                if (recognizer == session) {
                    VoiceAssistantService.getInstance().onNuiFinish(false, firstText(partialResults), 0, tag, roundId);
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        session.startListening(intent);
    }

    private static String firstText(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() || texts.get(0) == null ? "" : texts.get(0);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    private void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public int startKWSMode() {
        return -1;
    }

    @Override
    public int startKWSMode(String sessionId) {
        return -1;
    }

    @Override
    public boolean stop() {
        if (recognizer == null) {
            return false;
        }
        final SpeechRecognizer session = recognizer;
        runOnMain(session::stopListening);
        return true;
    }

    @Override
    public boolean cancel() {
        if (recognizer == null) {
            return false;
        }
        runOnMain(this::release);
        return true;
    }
}
