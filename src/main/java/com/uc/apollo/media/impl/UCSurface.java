/*
 * Wraps an Android Surface together with a native handle created for it. Drawing, lock, unlock and
 * resize calls go to static native methods that take that handle. The handle is 0 once destroy has
 * run, which valid() reports. finalize also calls destroy, so a handle that was never destroyed
 * explicitly is still released.
 */
package com.uc.apollo.media.impl;

import android.view.Surface;

import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.impl.UCMediaSoInitializer;

class UCSurface {
    private static final String TAG = LogStrategy.PRE + "UCSurface";

    private Surface mSurface;
    /**
     * Handle returned by create; 0 means there is none or it has been destroyed.
     */
    private long mNativePtr;

    /**
     * No Java code in this class assigns these fields; width() and height() return whatever values
     * they hold.
     */
    @KeepForRuntime
    private int mWidth;
    @KeepForRuntime
    private int mHeight;

    public UCSurface(Surface dst, int width, int height) {
        mSurface = dst;
        // Runs before the first native call in this class.
        UCMediaSoInitializer.init();
        mNativePtr = create(this, dst, width, height);
    }

    public void destroy() {
        // The check on 0 means that a second call, such as finalize after an explicit destroy,
        // does not pass the same handle to the native destroy again.
        if (mNativePtr != 0) {
            destroy(mNativePtr);
            mNativePtr = 0;
        }
    }

    void drawBitmap(int[] plane) {
        drawBitmap(mNativePtr, plane);
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    Surface getSurface() {
        return mSurface;
    }

    int height() {
        return mHeight;
    }

    boolean lock() {
        return lock(mNativePtr);
    }

    void setSize(int width, int height) {
        setSize(mNativePtr, width, height);

    }

    void unlock() {
        unlock(mNativePtr);
    }

    boolean valid() {
        return mNativePtr != 0;
    }

    int width() {
        return mWidth;
    }

    private static native long create(UCSurface ucSurface, Surface dst, int width, int height);

    private static native void destroy(long nativePtr);

    private static native void drawBitmap(long nativePtr, int[] plane);

    private static native boolean lock(long nativePtr);

    private static native void setSize(long nativePtr, int width, int height);

    private static native void unlock(long nativePtr);
}
