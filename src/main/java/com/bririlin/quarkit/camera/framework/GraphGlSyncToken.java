package com.bririlin.quarkit.camera.framework;

/**
 * A GL sync point handed back by the native pipeline (UpipeNative.releaseWithSyncToken): the native
 * sync object's handle, so the texture's owner can know when the GPU is done with it.
 */
public class GraphGlSyncToken {
    private final long nativeToken;

    public GraphGlSyncToken(long nativeToken) {
        this.nativeToken = nativeToken;
    }
}
