/*
 * Receives events from a MediaPlayer. Each callback passes the reporting player first, so one
 * listener can serve several players; onError alone returns a value.
 */
package com.uc.media;

/**
 * Player listener interface. Used to notify player events.
 */
public interface MediaPlayerListener {
    void onInfo(MediaPlayer mediaPlayer, String propName, int position, int event, Object extra);
    boolean onError(MediaPlayer mediaPlayer, int what, int extra);
    void onCompletion(MediaPlayer mediaPlayer);
    void onPrepared(MediaPlayer mediaPlayer);
    void onStarted(MediaPlayer mediaPlayer);
    void onPaused(MediaPlayer mediaPlayer);
    void onStopped(MediaPlayer mediaPlayer);
    void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);
    void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight);
    void onSourceChanged(MediaPlayer mediaPlayer, MediaSource MediaSource);
}
