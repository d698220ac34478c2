package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

/**
 * Applies the user flag only in onFinish, so it is set whether or not the request succeeded.
 */
class CyleRioFlagCallback implements EditRequestCallback {

    final CyleRioWindowManager manager;
    final boolean flag;

    CyleRioFlagCallback(CyleRioWindowManager manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public void onSuccess(EditRequest request) {
    }

    @Override
    public void onFinish(@NonNull EditRequest request) {
        CyleRioContext editContext = CyleRioWindowManager.getEditContext(manager);
        // Context is updated before page visibility so both reflect the same flag.
        editContext.setUserFlag(flag);
        CyleRioWindowManager.setAllPageVisible(manager, flag);
    }

    @Override
    public void onStatusChanged(boolean originImageUpdate, EditRequest request, CallbackStatus statusInfo) {

    }
}
