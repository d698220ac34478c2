/*
 * Runnable that starts the presenter's player only when the player data does not come from cache.
 * For cached data, running it does nothing.
 */
package com.alrivik.feature.video;

/** 非缓存数据时开始播放 */
public final class BackupSwitches implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public BackupSwitches(BaseVideoViewPresenter presenter) {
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
