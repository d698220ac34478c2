/*
 * Takes a SpeechPlayer.PlayResult and reports its elapsed time and success, with url_time 0 and no
 * message, so the reported total equals the play time. Any other value type fails the cast.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.rttranslation.RTSearchWordStatistics;

public final class WordPlayStatCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object result) {
        SpeechPlayer.PlayResult res = (SpeechPlayer.PlayResult) result;
        RTSearchWordStatistics.reportPlayTime(0, res.elapsedMillis, res.success, null);
    }
}
