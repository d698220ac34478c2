/*
 * Watches a LiveData of login or network errors for the certificate edit window. When a non-null
 * Throwable arrives, it posts a NewCertificateEditWindowManager$10 built from string resources
 * through ThreadManager. It also records the fail-page stat and reports the throwable's message as
 * a network error.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import androidx.lifecycle.Observer;

import app.camera.stat.CertStats;
import app.camera.stat.CertificateStats;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public final class LoginErrorObserver implements Observer {
    public final NewCertificateEditWindowManager editManager;

    public LoginErrorObserver(NewCertificateEditWindowManager manager) {
        this.editManager = manager;
    }

    @Override
    public final void onChanged(Object obj) {
        Throwable throwable = (Throwable) obj;
        NewCertificateEditWindowManager manager = this.editManager;
        manager.getClass();
        // Null values from LiveData are ignored, so no task or stats result from them.
        if (throwable != null) {
            String title = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_b5acc442);
            String message = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_f68978c9);
            String button = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_8ba484e1);
            ThreadManager.post(2, new NewCertificateEditWindowManager$10(manager, title, message, button));
            CertificateStats.resultPageFailShow();
            // getMessage may return null, and that null is passed on to the report as is.
            CertStats.reportNetworkError(throwable.getMessage());
        }
    }
}
