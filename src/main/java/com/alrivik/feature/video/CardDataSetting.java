/*
 * Runnable that starts the presenter's player every time it runs, with no check on cache or
 * playback state.
 */
package com.alrivik.feature.video;

/** 开始播放 */
public final class CardDataSetting implements Runnable {
    public final VideoViewPresenter presenter;

    public CardDataSetting(VideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.player.start();
    }
}
