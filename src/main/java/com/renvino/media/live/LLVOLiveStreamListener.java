/*
 * Receives a push state, an integer code and text, delivered on the main thread.
 */
package com.renvino.media.live;

public interface LLVOLiveStreamListener {
    void onPushState(LLVOLiveStreamState state, int arg, String msg);
}
