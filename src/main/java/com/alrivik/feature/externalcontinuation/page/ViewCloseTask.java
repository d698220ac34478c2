/*
 * Removes the presenter's window from the presenter's window manager when the window exists,
 * reaching both through ExternalContinuationPresenter's package-level static accessors.
 */
package com.alrivik.feature.externalcontinuation.page;

public final class ViewCloseTask implements Runnable {
    public final ExternalContinuationPresenter presenter;

    public ViewCloseTask(ExternalContinuationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (ExternalContinuationPresenter.windowOf(presenter) != null) {
            ExternalContinuationPresenter.windowManagerOf(presenter).removeWindow(ExternalContinuationPresenter.windowOf(presenter));
        }
    }
}
