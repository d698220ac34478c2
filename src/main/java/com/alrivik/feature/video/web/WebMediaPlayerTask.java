package com.alrivik.feature.video.web;

/**
 * Posted by WebMediaPlayer when its playback has started (message 10009): the started player is
 * handed to WebMediaPlayerManager as one that can play, so it prepares its media info once (a
 * player that already did so ignores it, see WebMediaPlayer.updateMediaInfoOnce).
 */
public class WebMediaPlayerTask implements Runnable {

    private final int playerId;

    public WebMediaPlayerTask(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public void run() {
        WebMediaPlayerManager.getInstance().notifyCanPlay(playerId);
    }
}
