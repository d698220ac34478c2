/*
 * Sets the tab's state to ERROR through setState. It keeps the download trace callback only to
 * reach its tab manager.
 */
package com.alrivik.feature.study.main.rttranslation;

public final class SetErrorStateRunnable implements Runnable {
    public final RTSearchWordTraceCallback callback;

    public SetErrorStateRunnable(RTSearchWordTraceCallback traceCallback) {
        this.callback = traceCallback;
    }

    @Override
    public final void run() {
        RTSearchWordTabManager.getViewModel(this.callback.tabManager).setState(RTSearchWordVModel.State.ERROR);
    }
}
