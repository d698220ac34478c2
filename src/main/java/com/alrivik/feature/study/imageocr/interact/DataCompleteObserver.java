/*
 * One-shot observer that waits for the view model's edit data to become FULL, then unregisters
 * itself, ends the loading state and runs the optional callback. Emissions that arrive before
 * FULL, or while the edit data is null, are ignored and leave it registered.
 */
package com.alrivik.feature.study.imageocr.interact;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;

import s41.OcrEditViewModel;

class DataCompleteObserver implements Observer<Object> {

    final AbsInteractHandler handler;
    final OcrEditViewModel data;
    final Runnable callback;

    DataCompleteObserver(
            AbsInteractHandler handler,
            OcrEditViewModel data,
            Runnable callback
    ) {
        this.handler = handler;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onChanged(Object ignore) {
        OCREditData editData = data.getEditData().getValue();
        if (editData == null || editData.getDataState() != OCREditData.DataState.FULL) {
            return;
        }
        // It is removed before the callback runs, so a later emission cannot run the callback a
        // second time.
        data.getEditDataAction().removeActionObserver(this);
        handler.setLoadingState(data, false);
        if (callback != null) {
            callback.run();
        }
    }
}
