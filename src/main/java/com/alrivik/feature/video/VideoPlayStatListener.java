/*
 * Player callback that turns each of four lifecycle events into an EventDispatcher dispatch named
 * VideoPlay_onStart, VideoPlay_onStop, VideoPlay_onComplete or VideoPlay_onClose. Each dispatch
 * gets a new empty map and null as its last argument.
 */
package com.alrivik.feature.video;

import java.util.HashMap;

import message.EventDispatcher;

public class VideoPlayStatListener implements VideoPlayerCallback {
    @Override
    public void onStart(VideoPlayer videoPlayer) {
        EventDispatcher.getInstance().dispatch("VideoPlay_onStart", new HashMap<>(), null);
    }

    @Override
    public void onStop(VideoPlayer videoPlayer) {
        EventDispatcher.getInstance().dispatch("VideoPlay_onStop", new HashMap<>(), null);
    }

    @Override
    public void onComplete(VideoPlayer videoPlayer) {
        EventDispatcher.getInstance().dispatch("VideoPlay_onComplete", new HashMap<>(), null);
    }

    @Override
    public void onClose(VideoPlayer videoPlayer) {
        EventDispatcher.getInstance().dispatch("VideoPlay_onClose", new HashMap<>(), null);
    }
}
