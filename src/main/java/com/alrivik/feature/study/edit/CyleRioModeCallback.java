/*
 * Edit request callback that, on success, stores the flag as the context's mode flag and then
 * passes it to the manager's setAllPageFlag. Start and complete do nothing, so a request that
 * never reaches success leaves both untouched.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

/**
 * Applies the mode flag in onRequestSuccess, i.e. once the request goes ahead.
 */
class CyleRioModeCallback implements EditRequestCallback {

    final CyleRioWindowManager manager;
    final boolean flag;

    CyleRioModeCallback(CyleRioWindowManager manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public void onRequestStart(EditRequest request) {
    }

    @Override
    public void onRequestSuccess(@NonNull EditRequest request) {
        CyleRioContext editContext = CyleRioWindowManager.getEditContext(manager);
        editContext.setModeFlag(flag);
        CyleRioWindowManager.setAllPageFlag(manager, flag);
    }

    @Override
    public void onRequestComplete(boolean originImageUpdate, EditRequest request, FailureReason statusInfo) {

    }
}
