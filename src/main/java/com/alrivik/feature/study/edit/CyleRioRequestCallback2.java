/*
 * Edit-request listener that acts only on success, rebuilding the window manager's container
 * views; start and completion callbacks do nothing.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

class CyleRioRequestCallback2 implements EditRequestCallback {

    final CyleRioWindowManager manager;

    CyleRioRequestCallback2(CyleRioWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRequestStart(EditRequest request) {}

    @Override
    public void onRequestSuccess(@NonNull EditRequest request) {
        CyleRioWindowManager.rebuildContainerViews(manager, true);
    }

    /**
     * Failed requests reach only this empty method, so container views are rebuilt after
     * successful requests alone.
     */
    @Override
    public void onRequestComplete(boolean busy, EditRequest request, FailureReason status) {}
}
