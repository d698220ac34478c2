/*
 * Playback events that a player reports to its listeners; AiVideoPreviewViewModel implements them
 * and adds itself in bindPlayer.
 */
package com.alrivik.feature.aivideo.player;

public interface PlayerListener {
    void onPrepare();
    void onFirstFrame();
    void onStart();
    void onPause();
    void onComplete();
    void onError(Integer code, String msg);
    void onProgress(int duration, long curPosition);
    void onBuffering(int percent);
    void onBufferStart();
    void onBufferEnd();
}
