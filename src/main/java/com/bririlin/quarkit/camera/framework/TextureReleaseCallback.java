package com.bririlin.quarkit.camera.framework;

/**
 * Told when the pipeline no longer needs a texture it was given (UpipeNative.onNewPacketGpu), with
 * the GL sync token to wait on before reusing it.
 */
public interface TextureReleaseCallback {
    void release(GraphGlSyncToken syncToken);
}
