/*
 * Merges a successful instance response into the current edit data: it marks the data as holding
 * instance results, replaces the element list with the converted one, stores the instance info and
 * republishes the value. It then reports an edit-adjust show statistic with the tool's stat
 * parameters and the handler's action mode.
 */
package com.alrivik.feature.study.imageocr;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.imageocr.viewmodel.GetInstanceResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;

import app.study.ocreditor.OcrDataProvider;
import imageedit.stat.OcrEditStats;

public final class InstanceObserver implements Observer {
    public final DefaultActionHandler handler;

    public InstanceObserver(DefaultActionHandler defaultActionHandler) {
        this.handler = defaultActionHandler;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        GetInstanceResponseData data = (GetInstanceResponseData) obj;
        DefaultActionHandler handler = this.handler;
        // For a null or failed response, or when no edit data exists yet, nothing happens, not
        // even the statistic.
        if (data != null && data.isSuccess()) {
            OCREditData value = handler.viewModel.getEditData().getValue();
            if (value != null) {
                value.setDataState(OCREditData.DataState.INSTANCE);
                value.setElementList(data.transToElementList());
                value.setInstanceInfo(data.getGetInstanceInfo());
                handler.viewModel.getEditData().postValue(value);
                // The tool value must be set before this runs, since its data source is read
                // without a null check.
                OcrEditStats.reportEditAdjustShow(handler.viewModel.getTool().getValue().getDataSource().getStatParams(), handler.actionMode, value, data.getGetInstanceInfo());
            }
        }
    }
}
