/*
 * Walks the received sync records and calls getHost on each; a null list throws
 * NullPointerException at the loop.
 */
package com.alrivik.feature.setting.developer.customize;

import android.webkit.ValueCallback;

import app.sync4.SyncRecord;

import java.util.List;

class MarkAdRecordCallback implements ValueCallback<List<SyncRecord>> {

    @Override
    public void onReceiveValue(List<SyncRecord> recordList) {
        for (SyncRecord syncRecord : recordList) {
            syncRecord.getHost();
        }
    }
}
