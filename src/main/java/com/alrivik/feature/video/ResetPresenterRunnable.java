/*
 * Releases the presenter's player and then resets its cache, in that order. A null player throws
 * NullPointerException.
 */
package com.alrivik.feature.video;

public final class ResetPresenterRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public ResetPresenterRunnable(final ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter presenter = this.presenter;
        presenter.player.release();
        presenter.player.resetCache();
    }
}
