/*
 * No-op implementation of every PlayerListener callback, so a listener can extend it and override
 * only the events it handles.
 */
package com.talvovex.player;

public class PlayerListenerAdapter implements PlayerListener {
    public void onPrerendered() {
    }

    public void onStart() {
    }

    public void onBufferStart() {
    }

    public void onBuffering(int percent) {
    }

    public void onBufferEnd() {
    }

    public void onPrepare() {
    }

    public void onPause() {
    }

    public void onProgress(int currentPosition, long duration) {
    }

    public void onComplete(boolean userInitiated) {
    }

    public void onError(Integer level, String code) {
    }
}
