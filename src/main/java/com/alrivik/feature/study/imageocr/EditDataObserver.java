/*
 * Reacts to each edit-data change by asking the handler's host to schedule a refresh, whatever the
 * posted value holds.
 */
package com.alrivik.feature.study.imageocr;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;

public final class EditDataObserver implements Observer {
    public final DefaultActionHandler handler;

    public EditDataObserver(DefaultActionHandler defaultActionHandler) {
        this.handler = defaultActionHandler;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        OCREditData data = (OCREditData) obj;
        // Runs for null values too, since nothing is checked before this call.
        handler.host.scheduleRefresh();
    }
}
