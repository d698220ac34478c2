/*
 * Reports a successful PlayResult, with the time since start, once MediaPlayer finishes preparing.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.media.MediaPlayer;
import android.webkit.ValueCallback;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SpeechPlayer self;
    public final boolean[] textResponded;
    public final ValueCallback valueCallback;
    public final long start;

    public PlayerPreparedListener(SpeechPlayer speechPlayer, boolean[] responded, ValueCallback valueCallback, long start) {
        this.self = speechPlayer;
        this.textResponded = responded;
        this.valueCallback = valueCallback;
        this.start = start;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // The flag is shared with the error listener and with play's catch block for one request;
        // whichever fires first sets it and reports, so the callback gets at most one result.
        if (!this.textResponded[0]) {
            this.textResponded[0] = true;
            this.valueCallback.onReceiveValue(new SpeechPlayer.PlayResult(true, System.currentTimeMillis() - this.start));
        }
    }
}
