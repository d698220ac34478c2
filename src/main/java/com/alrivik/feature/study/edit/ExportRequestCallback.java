/*
 * Edit request callback that applies one stored boolean after a successful request. The boolean
 * becomes the edit context's crop-enabled setting and is also passed to setAllPagesFlag on the
 * window manager. Start and completion do nothing.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

class ExportRequestCallback implements EditRequestCallback {

    final CyleRioWindowManager manager;
    final boolean flag;

    @Override
    public void onRequestStart(EditRequest request) {
    }

    @Override
    public void onRequestSuccess(@NonNull EditRequest request) {
        CyleRioWindowManager manager = this.manager;
        CyleRioContext context = CyleRioWindowManager.getEditContext(manager);
        boolean flag = this.flag;
        // The context is updated before the pages, and both receive the same value.
        context.setCropEnabled(flag);
        CyleRioWindowManager.setAllPagesFlag(manager, flag);
    }

    @Override
    public void onRequestComplete(boolean success, EditRequest request, FailureReason failureReason) {
    }

    ExportRequestCallback(CyleRioWindowManager cyleRioWindowManager, boolean z) {
        this.manager = cyleRioWindowManager;
        this.flag = z;
    }
}
