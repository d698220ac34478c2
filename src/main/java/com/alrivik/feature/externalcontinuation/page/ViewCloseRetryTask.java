/*
 * Same removal as ViewCloseTask: it reads the presenter's window through the static accessors and
 * removes it from the window manager, skipping when no window is set.
 */
package com.alrivik.feature.externalcontinuation.page;

public final class ViewCloseRetryTask implements Runnable {
    public final ExternalContinuationPresenter presenter;

    public ViewCloseRetryTask(ExternalContinuationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (ExternalContinuationPresenter.windowOf(presenter) != null) {
            ExternalContinuationPresenter.windowManagerOf(presenter).removeWindow(ExternalContinuationPresenter.windowOf(presenter));
        }
    }
}
