/*
 * ValueCallback that logs a history addition under the tag CameraResultWindow. The image URL it
 * logs belongs to the HistoryItem given at construction.
 */
package com.alrivik.feature.answer;

import android.webkit.ValueCallback;

import app.weltanix.HistoryItem;

import com.alrivik.feature.study.main.util.StudyLog;

public final class WeltaNixCallback implements ValueCallback {

    public final HistoryItem historyItem;

    public WeltaNixCallback(HistoryItem historyItem) {
        this.historyItem = historyItem;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The received value must be a HistoryItem, and any other non-null type throws here.
        HistoryItem it = (HistoryItem) obj;
        StudyLog.logDevFormat("CameraResultWindow", "add camera history %s ", historyItem.imageUrl);
    }
}
