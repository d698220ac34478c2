package com.alrivik.feature.video.web;

import android.view.MotionEvent;

/**
 * A window that can host a playing video: tells which kind of container it is (native or web), takes the
 * fullscreen change of its player and hands out the listeners the player side uses to pause it, to leave
 * fullscreen and to receive touches.
 */
public interface IVideoContainer {

    enum ContainerType {
        NATIVE,
        WEB
    }

    /**
     * Video events sent to the container by the player side.
     */
    interface VideoEvent {
        void onPause();
    }

    /**
     * Same as VideoEvent, under the name window code implements.
     */
    interface VideoEventListener extends VideoEvent {
    }

    /**
     * The fullscreen key of the player: asks the container to leave fullscreen.
     */
    interface VideoFullScreenKeyEvent {
        void exitFullScreen();
    }

    /**
     * Same as VideoFullScreenKeyEvent, with the key press as its single method.
     */
    interface FullScreenKeyListener extends VideoFullScreenKeyEvent {
        void onFullScreenKeyEvent();

        @Override
        default void exitFullScreen() {
            onFullScreenKeyEvent();
        }
    }

    /**
     * Receives the touches that reach the container (see VideoContainerTouchListener).
     */
    interface TouchListener {
        void dispatchTouch(MotionEvent event);
    }

    IVideoContainer getVideoContainer();

    ContainerType getVideoContainerType();

    VideoFullScreenKeyEvent getVideoFullScreenKeyEvent();

    VideoEvent getVideoEvent();

    void onFullScreenChanged(boolean isFullScreen, int orientation);

    /**
     * Touch fan-out of this container; null when it forwards no touches.
     */
    default VideoContainerTouchListener getVideoContainerTouchListener() {
        return null;
    }

    /**
     * Whether touch listeners may be registered with this container now.
     */
    default boolean isCanInitVideoTouchListener() {
        return getVideoContainerTouchListener() != null;
    }
}
