/*
 * Edit request callback whose start, success and completion methods all do nothing. Its
 * constructor accepts a window manager but keeps no reference to it.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

class EmptyEditRequestCallback implements EditRequestCallback {

    @Override
    public void onRequestStart(EditRequest request) {
    }

    @Override
    public void onRequestSuccess(@NonNull EditRequest request) {
    }

    @Override
    public void onRequestComplete(boolean success, EditRequest request, FailureReason failureReason) {
    }

    EmptyEditRequestCallback(CyleRioWindowManager cyleRioWindowManager) {
    }
}
