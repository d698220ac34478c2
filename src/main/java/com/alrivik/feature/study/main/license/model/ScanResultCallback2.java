/*
 * Receives the recognition Pair of file id and picture URLs, for example from
 * LicenseRecognitionTask. It hands the Pair to LicenseScanStepDefaultHandler.onRecognitionResult
 * through ThreadManager.post, not inside the caller.
 */
package com.alrivik.feature.study.main.license.model;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class ScanResultCallback2 implements ValueCallback {
    public final LicenseScanStepDefaultHandler handler;

    public ScanResultCallback2(LicenseScanStepDefaultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onReceiveValue(Object o) {
        // An unchecked cast. A failed recognition arrives as an empty fid with a null list.
        Pair<String, List<String>> pair = (Pair<String, List<String>>) o;
        ThreadManager.post(2, () -> LicenseScanStepDefaultHandler.onRecognitionResult(handler, pair));
    }
}
