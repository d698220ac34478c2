/*
 * Logs how long a preload took until it succeeded or timed out, measured from two timestamps given
 * at construction. Each event writes two log lines under the "paitinit" tag. onPreloadStart does
 * nothing, and the manager argument is not kept.
 */
package com.alrivik.feature.study.main.studytopic;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

class PreloadTimingCallback implements MNNCVPreloadCallback {
    final long startTimeMillis;
    final long realStartTimeMillis;

    PreloadTimingCallback(StudyTopicTabManager manager, long startTimeMillis, long realStartTimeMillis) {
        this.startTimeMillis = startTimeMillis;
        this.realStartTimeMillis = realStartTimeMillis;
    }

    @Override
    public void onPreloadSuccess(String bizId) {
        // Both durations are measured against the current time at the moment the callback runs.
        ULog.i("paitinit", "preload success cost time " + (System.currentTimeMillis() - this.startTimeMillis));
        ULog.i("paitinit", "preload real success cost time " + (System.currentTimeMillis() - realStartTimeMillis));
    }

    @Override
    public void onPreloadStart(String bizId) {
    }

    @Override
    public void onPreloadTimeout(String bizId) {
        ULog.i("paitinit", "preload timeout cost time " + (System.currentTimeMillis() - this.startTimeMillis));
        ULog.i("paitinit", "preload timeout real cost time " + (System.currentTimeMillis() - realStartTimeMillis));
    }
}
