package com.bririlin.elvelia.jni;

/**
 * Told by a stream detector when it is done with a frame, on every path, so the stream can hand
 * out the next one.
 */
public interface QSFrameProcessCallback {
    void finish(ElveLiaFrame frame);
}
