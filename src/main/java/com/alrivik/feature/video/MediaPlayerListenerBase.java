package com.alrivik.feature.video;

import java.util.HashMap;

/**
 * The listener a video view reports its playback events to (see VideoViewFactory.createVideoView,
 * which binds one instance to every callback of the view). Every callback has an empty default, so
 * a listener overrides only the events it cares about; onInfo and onError answer false ("not
 * handled") unless overridden.
 */
public interface MediaPlayerListenerBase extends VideoViewAdapter.PlaybackListener,
        VideoViewAdapter.InfoListener, VideoViewAdapter.ErrorListener, VideoViewAdapter.CompletionListener,
        VideoViewAdapter.PreparedListener, VideoViewAdapter.SeekCompleteListener,
        VideoViewAdapter.BufferingUpdateListener, VideoViewAdapter.MessageListener,
        VideoViewAdapter.DestroyListener, VideoViewAdapter.ScreenChangeListener {

    @Override
    default void onStop() {
    }

    @Override
    default void onPause() {
    }

    @Override
    default void onPrepareBegin() {
    }

    @Override
    default void onStart() {
    }

    @Override
    default boolean onInfo(int what, int extra, long value, String info, HashMap<String, String> params) {
        return false;
    }

    @Override
    default boolean onError(int what, int extra, String message) {
        return false;
    }

    @Override
    default void onCompletion() {
    }

    @Override
    default void onPrepared(int duration, int width, int height) {
    }

    @Override
    default void onSeekComplete() {
    }

    @Override
    default void onBufferingUpdate(int percent) {
    }

    @Override
    default void onMessage(int what, int arg, Object object) {
    }

    @Override
    default void onDestroy() {
    }

    @Override
    default void onScreenChanged() {
    }

    /**
     * The full set of player events: the view callbacks above plus the engine's own notifications
     * (end of play, visibility, audio-only state, scale, cache log, refresh/reload requests, extra
     * info and host notifications).
     */
    interface MediaEventListener extends MediaPlayerListenerBase {

        default void onPlayEnd() {
        }

        default void onVisibilityChange(boolean isVisible) {
        }

        default void onAudioStateChange(boolean isAudioPlaying) {
        }

        default void onScaleChange(float width, float height) {
        }

        default void onCacheLog(String state, long userId, long tsId) {
        }

        default void onRefreshRequest() {
        }

        default void onExtraInfo(int key, int arg, Object obj) {
        }

        default void onHostNotify() {
        }

        default void onReload() {
        }
    }
}
