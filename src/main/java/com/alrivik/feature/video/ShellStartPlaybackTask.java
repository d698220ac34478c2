/*
 * Runnable that also starts the shell presenter's player every time it runs, with no check on
 * player or cache state.
 */
package com.alrivik.feature.video;

/** 开始播放 */
public final class ShellStartPlaybackTask implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public ShellStartPlaybackTask(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.player.start();
    }
}
