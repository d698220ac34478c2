/*
 * Forwards each SurfaceTexture frame-available event to a native handle until stop is called.
 */
package com.renvino.media.codec;

import android.graphics.SurfaceTexture;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 纹理回传监听器
 */
public class LLVOSurfaceTextureListener implements SurfaceTexture.OnFrameAvailableListener {

    private boolean mStopped;
    private long mNativeHandler; // 句柄
    private ReentrantLock mLock = new ReentrantLock();

    public LLVOSurfaceTextureListener(long handler) {
        mNativeHandler = handler;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The lock makes stop wait for a forward in progress, so once stop returns no further
        // provideFrameAvailable call is made.
        mLock.lock();
        if (!mStopped) {
            provideFrameAvailable(mNativeHandler);
        }
        mLock.unlock();
    }

    public void stop() {
        mLock.lock();
        mStopped = true;
        mLock.unlock();
    }

    public native void provideFrameAvailable(long nativeHandler);
}
