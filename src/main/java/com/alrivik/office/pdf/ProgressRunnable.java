/*
 * Runs on the UI thread to show download progress text with the loader's rate string appended. It
 * acts only while the presenter is open and its last status is 2, the downloading status, so other
 * states keep their status text.
 */
package com.alrivik.office.pdf;

class ProgressRunnable implements Runnable {
    final InstallLoadListener listener;
    final String text;

    ProgressRunnable(InstallLoadListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        final InstallLoadListener listener = this.listener;
        if (listener.runner.presenter.finished
                || listener.runner.presenter.installWindow == null
                || listener.runner.presenter.state != 2) {
            return;
        }
        listener.runner.presenter.installWindow
                .showLoadingText("正在下载中，当前进度：" + text);
    }
}
