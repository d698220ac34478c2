package com.alrivik.feature.video.web;

import com.alrivik.feature.video.MediaPlayerWrapper;
import com.alrivik.feature.video.player.MediaPlayer;
import com.alrivik.feature.video.player.PlayerCallBackData;

/**
 * The video view of a web page video: the MediaPlayerWrapper calls go to the page's WebMediaPlayer
 * (the host player).
 */
public class WebVideoViewWrapper extends MediaPlayerWrapper {

    public final WebMediaPlayer mHostPlayer;

    public WebVideoViewWrapper(WebMediaPlayer hostPlayer) {
        super();
        this.mHostPlayer = hostPlayer;
        this.player = hostPlayer;
    }

    public MediaPlayer getMediaPlayer() {
        return mHostPlayer;
    }

    public WebMediaPlayer getWebPlayer() {
        return mHostPlayer;
    }

    /** The player that holds the page's media controller. */
    public WebMediaPlayer getMediaPlayerHolder() {
        return mHostPlayer;
    }

    public PlayerCallBackData getPlayerCallBackData() {
        return mHostPlayer.getCallbackData();
    }

    public int getPlayerId() {
        return mHostPlayer.getPlayerId();
    }

    public String getWebPageUrl() {
        return mHostPlayer.getPageUrl();
    }
}
