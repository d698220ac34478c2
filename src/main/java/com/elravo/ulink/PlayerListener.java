/*
 * Callbacks from a VideoPlayer for completion, errors, info codes and video size changes.
 */
package com.elravo.ulink;

public interface PlayerListener {
    void onCompletion();

    boolean onError(int what, int extra);

    boolean onInfo(int what, int extra);

    void onVideoSizeChanged(int width, int height);
}
