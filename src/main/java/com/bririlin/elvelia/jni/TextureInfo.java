package com.bririlin.elvelia.jni;

import androidx.annotation.Keep;

/**
 * One camera frame's texture handed to the native renderer and back: the GL texture id and size,
 * the frame's timestamps, the device rotation, and the caller's own holder carried along. Instances
 * come from a small pool: {@link #obtain()} takes one, {@link #recycle()} clears it and gives it
 * back. The native side reads and creates them through these field names.
 */
@Keep
public class TextureInfo {
    private static final int MAX_POOL_SIZE = 8;
    private static final Object POOL_LOCK = new Object();
    private static TextureInfo pool;
    private static int poolSize;

    public int textureId = -1;
    public int textureWidth;
    public int textureHeight;
    public long timestamp;
    public long cameraTimestamp;
    public int deviceRotation;
    public Object extHolder;

    private TextureInfo next;
    private boolean inPool;

    public TextureInfo() {
    }

    public static TextureInfo obtain() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                TextureInfo info = pool;
                pool = info.next;
                info.next = null;
                info.inPool = false;
                poolSize--;
                return info;
            }
        }
        return new TextureInfo();
    }

    /** A second recycle of the same instance (e.g. the renderer gave the input back) does nothing. */
    public void recycle() {
        synchronized (POOL_LOCK) {
            if (inPool) {
                return;
            }
        }
        textureId = -1;
        textureWidth = 0;
        textureHeight = 0;
        timestamp = 0;
        cameraTimestamp = 0;
        deviceRotation = 0;
        extHolder = null;
        synchronized (POOL_LOCK) {
            if (!inPool && poolSize < MAX_POOL_SIZE) {
                inPool = true;
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}
