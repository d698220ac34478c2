/*
 * Handles a Throwable from an Rx subscription for the certificate edit window. It builds a title,
 * message and button from string resources and posts a NewCertificateEditWindowManager$10 carrying
 * them through ThreadManager.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.functions.Consumer;

public final class ErrorDialogConsumer implements Consumer {
    public final NewCertificateEditWindowManager editManager;

    public ErrorDialogConsumer(NewCertificateEditWindowManager manager) {
        this.editManager = manager;
    }

    @Override
    public final void accept(Object obj) {
        // The throwable is cast but not used otherwise, and there is no null check here, unlike
        // the LiveData observers. Every error gets the same texts and no stats are reported.
        Throwable throwable = (Throwable) obj;
        NewCertificateEditWindowManager manager = this.editManager;
        manager.getClass();
        String title = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_e92f6918);
        String message = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_303185c9);
        String button = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_8d14c2d0);
        ThreadManager.post(2, new NewCertificateEditWindowManager$10(manager, title, message, button));
    }
}
