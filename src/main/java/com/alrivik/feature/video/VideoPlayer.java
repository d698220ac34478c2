package com.alrivik.feature.video;

import android.view.View;

import java.util.Map;

/**
 * Playback control of a player view: open/prepare/start/pause/seek/stop, full screen, and the
 * lifecycle listeners that are told when the player is destroyed.
 */
public interface VideoPlayer {

    /** Told once when the player it was added to is destroyed. */
    interface PlayerLifecycleListener {
        void onDestroy();
    }

    void addListener(PlayerLifecycleListener listener);

    void openVideo(String url, Map<String, String> headers);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void resumePlayback();

    void pausePlayback();

    void seekTo(int positionMs);

    boolean canSeek();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    boolean isFullScreen();

    void enterFullScreen();

    void exitFullScreen();

    void setTitleAndPageUrl(String videoTitle, String pageUrl);

    void setPosition(int position);

    VideoViewAdapter getVideoView();

    View getView();

    void destroy();
}
