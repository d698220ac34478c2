package com.bririlin.quarkit.camera.component;

import com.bririlin.quarkit.camera.framework.TextureFrame;

/**
 * Receives camera frames as GL textures (UpipeStreamProcessor feeds them to its pipeline).
 */
public interface TextureFrameConsumer {
    void onNewFrame(TextureFrame frame);
}
