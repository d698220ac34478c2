/*
 * Singleton that holds the chosen TTS stop mode and a remaining-seconds count, starting as disable
 * and zero. setStopTimer stores the mode, zeroes the count and returns 0, while reset restores
 * disable and zero.
 */
package com.alrivik.feature.audio.tts;

import com.alrivik.feature.audio.tts.flutter.TTSProtocolHelper;

public class TTSPlayerStopTimer {
    private static final String TAG = "TTS.StopTimer";

    private TTSProtocolHelper.StopMode mStopMode = TTSProtocolHelper.StopMode.disable;
    private int mRestSecond;

    /**
     * Holder-class idiom: the instance is created on first getInstance call, and class loading
     * makes that thread-safe.
     */
    private static final class Holder {
        private static final TTSPlayerStopTimer INSTANCE = new TTSPlayerStopTimer();
    }

    public static TTSPlayerStopTimer getInstance() {
        return Holder.INSTANCE;
    }

    public int setStopTimer(TTSProtocolHelper.StopMode stopMode) {
        // A null mode throws NullPointerException here, before any field changes.
        stopMode.name();
        mStopMode = stopMode;
        mRestSecond = 0;
        return 0;
    }

    public TTSProtocolHelper.StopMode getStopMode() {
        return mStopMode;
    }

    public int getRestSecond() {
        return mRestSecond;
    }

    public void reset() {
        mStopMode = TTSProtocolHelper.StopMode.disable;
        mRestSecond = 0;
    }
}
