/*
 * Receives progress, status and result callbacks from the split loader for one InstallRunnable and
 * forwards them to that runner's presenter and install window. Progress and status updates are
 * posted to the UI thread as ProgressRunnable and StatusRunnable. Failure and success act directly
 * on the thread that calls them. Each path first checks the presenter's finished flag or its
 * window, so a closed window is left alone.
 */
package com.alrivik.office.pdf;

import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.AbsSplitLoader;
import com.ucweb.common.util.thread.ThreadManager;

class InstallLoadListener implements AbsSplitLoader.ProgressListener {
    final InstallRunnable runner;

    InstallLoadListener(InstallRunnable runner) {
        this.runner = runner;
    }

    @Override
    public void onProgress(final float progress, final String progressRate) {
        ThreadManager.runOnUiThread(new ProgressRunnable(this, progressRate));
    }

    @Override
    public void onStatusChanged(final int status) {
        ULog.i("PDFInstallPresenter", "installModule onStatusChange: " + status);
        ThreadManager.runOnUiThread(new StatusRunnable(this, status));
    }

    @Override
    public void onFail(final int error, String detail) {
        final InstallRunnable runner = this.runner;
        // Returns silently once the presenter is finished or closeWindow has cleared the window.
        if (runner.presenter.finished || runner.presenter.installWindow == null) {
            return;
        }
        ULog.i("PDFInstallPresenter", "installModule onFail error=" + error);
        runner.presenter.installWindow.showInstallError();
    }

    @Override
    public void onSuccess() {
        ULog.i("PDFInstallPresenter", "installModule onSuccess");
        final InstallRunnable runner = this.runner;
        if (runner.presenter.finished) {
            return;
        }
        // Opens the viewer with the runner's intent, which may carry a pdf_file_path the presenter
        // set, and only then closes the install window without immediacy.
        runner.presenter.controller.openPDFViewerWindow(runner.intent, false);
        runner.presenter.closeWindow(false);
    }
}
