/*
 * Callbacks that UGCMediaPlayer sends for preparation, playback, buffering, errors, the first
 * frame and little-window changes.
 */
package com.talvovex.mediaviewer;

/**
 * UGC视频播放器监听器
 */
public interface UGCMediaPlayerListener {
    void onPrepare();

    void onStart();

    void onPause();

    void onComplete();

    void onError(Integer errorCode, String errorMessage);

    void onBufferStart();

    void onBufferEnd();

    void onBuffering(int progress);

    void onFirstFrame();

    void onEnterLittleWin();

    void onExitLittleWin();
}
