/*
 * Reacts to a JS API result by posting a task through ThreadManager that calls
 * NewCertificateEditWindowManager.closeWindow on the stored manager.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import app.jssdk.ResultCallback;

public final class EditWindowResultHandler implements ResultCallback {
    public final NewCertificateEditWindowManager editManager;

    public EditWindowResultHandler(NewCertificateEditWindowManager manager) {
        this.editManager = manager;
    }

    @Override
    public final void onResult(JSApiResult jsApiResult) {
        NewCertificateEditWindowManager manager = this.editManager;
        manager.getClass();
        // The content of jsApiResult is never read, so any result, success or failure, closes the
        // window.
        ThreadManager.post(2, () -> NewCertificateEditWindowManager.closeWindow(manager));
    }
}
