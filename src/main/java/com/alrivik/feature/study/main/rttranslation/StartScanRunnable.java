/*
 * Resumes scanning for the callback's tab manager, but only while the state is still PREPARING. If
 * the press ended meanwhile and updateLockState set IDEAL, nothing restarts.
 */
package com.alrivik.feature.study.main.rttranslation;

public final class StartScanRunnable implements Runnable {
    public final RTSearchWordTraceCallback callback;

    public StartScanRunnable(RTSearchWordTraceCallback traceCallback) {
        this.callback = traceCallback;
    }

    @Override
    public final void run() {
        RTSearchWordTabManager manager = this.callback.tabManager;
        if (RTSearchWordTabManager.getViewModel(manager).getStateLiveData().getValue() == RTSearchWordVModel.State.PREPARING) {
            RTSearchWordTabManager.resumeScanning(manager);
        }
    }
}
