/*
 * When run, sends message 23005 with no handlers to the player the captured shell presenter holds
 * at that moment.
 */
package com.alrivik.feature.video;

public final class ShellMessageRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public ShellMessageRunnable(ShellVideoViewPresenter shellVideoViewPresenter) {
        this.presenter = shellVideoViewPresenter;
    }

    @Override
    public final void run() {
        presenter.player.handleMessage(23005, null, null);
    }
}
