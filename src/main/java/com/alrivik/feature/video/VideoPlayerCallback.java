package com.alrivik.feature.video;

/**
 * Told about one video player: its playback (start, stop, completion, close) and its life
 * (created, attached to a container, detached, released). Each method does nothing unless
 * overridden.
 */
public interface VideoPlayerCallback {

    default void onStart(VideoPlayer videoPlayer) {
    }

    default void onStop(VideoPlayer videoPlayer) {
    }

    default void onComplete(VideoPlayer videoPlayer) {
    }

    default void onClose(VideoPlayer videoPlayer) {
    }

    default void onPlayerCreated(VideoPlayer player) {
    }

    default void onPlayerAttached(VideoPlayer player) {
    }

    default void onPlayerDetached(VideoPlayer player) {
    }

    default void onPlayerReleased(VideoPlayer player) {
    }
}
