/*
 * Same report as WordPlayStatCallback: the PlayResult's elapsed time and success go to
 * reportPlayTime with a zero URL time and a null message.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.rttranslation.RTSearchWordStatistics;

public final class WordPlayStatCallbackTwin implements ValueCallback {
    @Override
    public final void onReceiveValue(Object result) {
        SpeechPlayer.PlayResult res = (SpeechPlayer.PlayResult) result;
        RTSearchWordStatistics.reportPlayTime(0, res.elapsedMillis, res.success, null);
    }
}
