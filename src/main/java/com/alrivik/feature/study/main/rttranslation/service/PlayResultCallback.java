/*
 * Receives a playback result and reports it to word-search statistics along with the URL fetch
 * time, which PlayUrlFetcher wrote into the shared one-element array before playback began.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.rttranslation.RTSearchWordStatistics;

public final class PlayResultCallback implements ValueCallback {
    public final long[] costTicket;

    public PlayResultCallback(long[] costTicket) {
        this.costTicket = costTicket;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        SpeechPlayer.PlayResult playResult = (SpeechPlayer.PlayResult) obj;
        RTSearchWordStatistics.reportPlayTime(this.costTicket[0], playResult.elapsedMillis, playResult.success, (String) null);
    }
}
