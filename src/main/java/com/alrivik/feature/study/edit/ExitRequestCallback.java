/*
 * Edit request callback that, once a request succeeds, clears the page's error state and asks the
 * window manager for a value through a new WindowIndexCallback. Start and completion are ignored,
 * so a failed request changes nothing here.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

class ExitRequestCallback implements EditRequestCallback {

    final PagePreviewViewModel editPage;
    final CyleRioWindowManager manager;

    @Override
    public void onRequestStart(EditRequest request) {
    }

    @Override
    public void onRequestSuccess(@NonNull EditRequest request) {
        // LiveData.setValue must run on the main thread, so this success callback has to be
        // delivered there.
        editPage.getErrorLiveData().setValue(Boolean.FALSE);
        manager.requestValue(new WindowIndexCallback(manager));
    }

    @Override
    public void onRequestComplete(boolean success, EditRequest request, FailureReason failureReason) {
    }

    ExitRequestCallback(CyleRioWindowManager cyleRioWindowManager, PagePreviewViewModel pagePreviewViewModel) {
        this.manager = cyleRioWindowManager;
        this.editPage = pagePreviewViewModel;
    }
}
