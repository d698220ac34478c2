/*
 * Starts installing the PDF viewer module when run, passing a new InstallLoadListener that keeps
 * this runner's presenter and intent for the callbacks.
 */
package com.alrivik.office.pdf;

import android.content.Intent;

class InstallRunnable implements Runnable {
    final PDFViewerInstallPresenter presenter;
    final Intent intent;

    InstallRunnable(PDFViewerInstallPresenter presenter, Intent intent) {
        this.presenter = presenter;
        this.intent = intent;
    }

    @Override
    public void run() {
        PDFViewerLoader.InstanceHolder.get().installModule(new InstallLoadListener(this), false);
    }
}
