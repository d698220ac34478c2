/*
 * Runnable that starts the shell presenter's player every time it runs, without the cache check
 * that PresenterStartIfPaused makes.
 */
package com.alrivik.feature.video;

/** 开始播放 */
public final class ShellStartPlaybackAction implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public ShellStartPlaybackAction(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.player.start();
    }
}
