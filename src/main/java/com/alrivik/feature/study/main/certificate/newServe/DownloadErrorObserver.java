/*
 * Watches a LiveData of download errors for the certificate edit window. When a non-null Throwable
 * arrives, it loads a title, a message and a button text from string resources. It then posts a
 * NewCertificateEditWindowManager$10 built from those three strings and the manager through
 * ThreadManager, and records the no-result stat.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import androidx.lifecycle.Observer;

import app.camera.stat.CertificateStats;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public final class DownloadErrorObserver implements Observer {
    public final NewCertificateEditWindowManager editManager;

    public DownloadErrorObserver(NewCertificateEditWindowManager manager) {
        this.editManager = manager;
    }

    @Override
    public final void onChanged(Object obj) {
        Throwable throwable = (Throwable) obj;
        NewCertificateEditWindowManager manager = this.editManager;
        // Fails at once with NullPointerException if the observer was built with a null manager.
        manager.getClass();
        // LiveData can deliver null, for example when the value is cleared, and null produces no
        // task and no stat.
        if (throwable != null) {
            String title = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_06af51a4);
            String message = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_d4ed5b90);
            // This button resource is the same one LoginErrorObserver uses.
            String button = ResourceUtil.getString(R.string.NewCertificateEditWindowManager_8ba484e1);
            ThreadManager.post(2, new NewCertificateEditWindowManager$10(manager, title, message, button));
            CertificateStats.resultPageNoResultShow();
        }
    }
}
