/*
 * Edit request callback that, on success, stores the flag in the edit context and then passes it
 * to the manager's setAllPageVisible. Start and complete do nothing, so a request that never
 * reaches success leaves both untouched.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

/**
 * Applies the user flag only in onRequestSuccess, i.e. once the request goes ahead.
 */
class CyleRioFlagCallback implements EditRequestCallback {

    final CyleRioWindowManager manager;
    final boolean flag;

    CyleRioFlagCallback(CyleRioWindowManager manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public void onRequestStart(EditRequest request) {
    }

    @Override
    public void onRequestSuccess(@NonNull EditRequest request) {
        CyleRioContext editContext = CyleRioWindowManager.getEditContext(manager);
        editContext.setUserFlag(flag);
        CyleRioWindowManager.setAllPageVisible(manager, flag);
    }

    @Override
    public void onRequestComplete(boolean originImageUpdate, EditRequest request, FailureReason statusInfo) {

    }
}
