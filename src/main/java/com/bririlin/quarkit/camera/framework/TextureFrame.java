package com.bririlin.quarkit.camera.framework;

/**
 * A camera frame held in a GL texture. The frame is its own release callback: the consumer hands
 * it to the pipeline, which releases it when done (UpipeStreamProcessor.onNewFrame).
 */
public interface TextureFrame extends TextureReleaseCallback {
    int getTextureName();

    int getWidth();

    int getHeight();

    long getTimestamp();
}
