/*
 * Callbacks that ASMediaPlayer sends to registered listeners for prerender, buffering, prepare,
 * start, pause, progress, completion and errors.
 */
package com.talvovex.player;

public interface PlayerListener {

    void onBufferEnd();

    void onBufferStart();

    void onBuffering(int percent);

    void onComplete(boolean fromUser);

    void onError(Integer what, String extra);

    void onPause();

    void onPrerendered();

    void onPrepare();

    void onProgress(int currentPosition, long duration);

    void onStart();
}
