/*
 * WebView ValueCallback that ignores the value it receives and logs, under the CameraResultWindow
 * tag, the title of the history item given at construction.
 */
package com.alrivik.feature.study.result.pop;

import android.webkit.ValueCallback;

import app.weltanix.HistoryItem;

import com.alrivik.feature.study.main.util.StudyLog;

public final class HistoryAddCallback implements ValueCallback {

    public final HistoryItem historyRecord;

    public HistoryAddCallback(HistoryItem historyItem) {
        this.historyRecord = historyItem;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Reads historyRecord.title, so a null item throws here.
        StudyLog.logInfo("CameraResultWindow", "add camera history %s ", this.historyRecord.title);
    }
}
