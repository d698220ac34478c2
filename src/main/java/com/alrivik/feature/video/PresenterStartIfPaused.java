/*
 * Runnable that starts a shell presenter's player unless the player data reports that it comes
 * from cache. It uses the presenter through its BaseVideoViewPresenter type.
 */
package com.alrivik.feature.video;

/** 非缓存数据时开始播放 */
public final class PresenterStartIfPaused implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public PresenterStartIfPaused(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter presenter = this.presenter;
        if (!presenter.player.getPlayerData().isFromCache()) {
            presenter.player.start();
        }
    }
}
