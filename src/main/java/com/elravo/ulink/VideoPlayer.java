/*
 * Contract for a video player: set a path and a listener, start, pause, seek or stop, query
 * position and duration, and get the View that renders video.
 */
package com.elravo.ulink;

import android.view.View;

public interface VideoPlayer {

    void release();

    void start();

    void reset();

    void stop();

    void pause();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void setVolume(int leftVolume, int rightVolume);

    View getHolder(int x, int y, int win_w);

    void seekTo(int millsecond);

    void setListener(PlayerListener listener);

    void setPath(String path);
}
