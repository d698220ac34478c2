/*
 * Holds the edit data, instance info and transform state captured at creation, and when a value
 * arrives reports an edit-adjust click statistic from them together with the handler's stat
 * parameters and action mode.
 */
package com.alrivik.feature.study.imageocr;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.imageocr.TransformTask;
import com.alrivik.feature.study.imageocr.viewmodel.GetInstanceResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;

import app.study.ocreditor.OcrDataProvider;
import app.study.ocreditor.RequestParams2;
import imageedit.stat.OcrEditStats;

public final class InstanceValueCallback implements ValueCallback {
    public final DefaultActionHandler handler;
    public final TransformTask.TransformState callback;
    public final OCREditData data;
    public final GetInstanceResponseData.GetInstanceInfo instanceInfo;

    public InstanceValueCallback(DefaultActionHandler defaultActionHandler, OCREditData oCREditData, GetInstanceResponseData.GetInstanceInfo getInstanceInfo, TransformTask.TransformState transformState) {
        this.handler = defaultActionHandler;
        this.data = oCREditData;
        this.instanceInfo = getInstanceInfo;
        this.callback = transformState;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The delivered value must be a RequestParams2 or null, or this cast throws.
        RequestParams2 params = (RequestParams2) obj;
        // The tool value is read when the callback fires, not at construction, so it reflects the
        // view model at that moment and must be non-null then.
        OcrEditStats.reportEditAdjustClick(handler.viewModel.getTool().getValue().getDataSource().getStatParams(), handler.actionMode, data, instanceInfo, callback);
    }
}
