/*
 * Sends the scan_document_window_show custom event with the caller's map, which this code does not
 * change.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

public final class ScanWindowShowStatTask implements Runnable {
    public final HashMap params;

    public ScanWindowShowStatTask(HashMap params) {
        this.params = params;
    }

    @Override
    public final void run() {
        StatAgent2.onCustomEvent(null, 19999, "scan_document_window_show", null, params);
    }
}
