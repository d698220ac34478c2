package com.alrivik.feature.video.player.state;

/**
 * Runnable that returns the hover state to HoverOff when run.
 */
class HoverHandler$1 implements Runnable {
    final WelleVex2LayoutObserver handler;

    HoverHandler$1(WelleVex2LayoutObserver handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.changeStatus(MediaPlayerStateData.HoverStatus.HoverOff);
    }
}
