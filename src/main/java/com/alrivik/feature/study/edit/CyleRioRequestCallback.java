/*
 * Edit request callback for translation changes. On start it publishes the new translation args,
 * or, when there are none, posts false to the failure LiveData and clears the args in the edit
 * context. On success it clears the preview's error flag and notifies all pages with the original
 * args. Completion does nothing.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

class CyleRioRequestCallback implements EditRequestCallback {

    final CyleRioWindowManager manager;
    final PagePreviewViewModel imgPreview;
    final TranslateArgs originalData;
    final TranslateArgs newData;

    CyleRioRequestCallback(CyleRioWindowManager manager, PagePreviewViewModel imgPreview, TranslateArgs originalData, TranslateArgs newData) {
        this.manager = manager;
        this.imgPreview = imgPreview;
        this.originalData = originalData;
        this.newData = newData;
    }

    @Override
    public void onRequestStart(@NonNull EditRequest request) {
        if (newData == null) {
            // postValue, so the start step may run on any thread; the value arrives on the main
            // thread later.
            CyleRioWindowManager.getViewModel(manager).getTranslateHolder().getFailureLiveData().postValue(false);
            CyleRioWindowManager.getEditContext(manager).setTranslateArgs(null);
        } else {
            CyleRioWindowManager.getViewModel(manager).getTranslateHolder().getTranslateLiveData().postValue(newData);
        }
    }

    @Override
    public void onRequestSuccess(@NonNull EditRequest request) {
        // setValue, not postValue, so onRequestSuccess must run on the main thread.
        imgPreview.getErrorLiveData().setValue(false);
        // The original args are passed, not the new ones.
        CyleRioWindowManager.notifyAllPagesUpdated(manager, originalData);
    }

    @Override
    public void onRequestComplete(boolean originImageUpdate, EditRequest request, FailureReason statusInfo) {

    }
}
