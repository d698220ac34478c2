/*
 * Runnable that, when run, switches the HoverState it holds to HoverOff.
 */
package com.alrivik.feature.video.player.state;

class HoverHandler$1 implements Runnable {
    final HoverState handler;

    HoverHandler$1(HoverState handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.changeStatus(MediaPlayerStateData.HoverStatus.HoverOff);
    }
}
