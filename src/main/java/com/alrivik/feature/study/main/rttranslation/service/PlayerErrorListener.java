/*
 * Passes MediaPlayer errors to SpeechPlayer.handleError, with the shared responded flag, result
 * callback and start time captured when this request was set up.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.media.MediaPlayer;
import android.webkit.ValueCallback;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final SpeechPlayer self;
    public final boolean[] textResponded;
    public final ValueCallback valueCallback;
    public final long start;

    public PlayerErrorListener(SpeechPlayer speechPlayer, boolean[] responded, ValueCallback valueCallback, long start) {
        this.self = speechPlayer;
        this.textResponded = responded;
        this.valueCallback = valueCallback;
        this.start = start;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        SpeechPlayer.handleError(this.self, this.textResponded, this.valueCallback, this.start, mediaPlayer, what, extra);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }
}
