/*
 * Declares the callbacks a player uses to report lifecycle, error, info, statistics and size
 * events keyed by player id, plus an empty adapter for partial listeners.
 */
package com.uc.apollo.media.impl;

import java.util.HashMap;

public interface MediaPlayerListener {
    void onCompletion(int id);
    void onDurationChanged(int id, int duration);
    boolean onError(int id, int errorCode, int domain, String message);
    void onInfo(int id, int infoCode, int domain, long timeUs, String infoString, HashMap<String,String> infoMap);
    void onMessage(int id, int what, int arg1, Object obj);
    void onPrepared(int id, int duration, int videoWidth, int videoHeight);
    void onSeekComplete(int id);
    void onStateChange(int id, MediaPlayerState oldState, MediaPlayerState newState);
    void onStatisticUpdate(int id, int infoCode, HashMap<String,String> infoMap);
    void onVideoSizeChanged(int id, int videoWidth, int videoHeight);

    /**
     * No-op adapter: subclasses override only the events they care about.
     */
    class BaseImpl implements MediaPlayerListener {
        public void onCompletion(int id) {}
        public void onDurationChanged(int id, int duration) {}
        /**
         * Returning false reports the error as not handled.
         */
        public boolean onError(int id, int errorCode, int domain, String message) { return false; }
        public void onInfo(int id, int infoCode, int domain, long timeUs, String infoString, HashMap<String,String> infoMap) {}
        public void onMessage(int id, int what, int arg1, Object obj) {}
        public void onPrepared(int id, int duration, int videoWidth, int videoHeight) {}
        public void onSeekComplete(int id) {}
        public void onStateChange(int id, MediaPlayerState oldState, MediaPlayerState newState) {}
        public void onStatisticUpdate(int id, int infoCode, HashMap<String,String> infoMap) {}
        public void onVideoSizeChanged(int id, int videoWidth, int videoHeight) {}
    }
}
