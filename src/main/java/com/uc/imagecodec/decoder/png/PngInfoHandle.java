/*
 * Owns a native decoder handle opened from a byte array, where 0 means none was opened or it has
 * been released. The reads, render and release hold the object's monitor. hasNativeHandle does
 * not, and relies on the volatile field, so its answer can change right after it returns. finalize
 * calls release and swallows any Exception.
 */
package com.uc.imagecodec.decoder.png;

import android.graphics.Bitmap;

import com.uc.imagecodec.export.ImageDrawable;

import java.io.IOException;

final class PngInfoHandle {
    static final PngInfoHandle instance;

    private volatile long nativePtr;

    private PngInfoHandle() {
    }

    PngInfoHandle(byte[] byteArray, ImageDrawable.Config config) throws IOException {
        // Without a config, 0 is passed for both requested sizes and 1600 as the down-sampling
        // limit; an IOException from openByteArray propagates to the drawable's constructor.
        if (config != null)
            nativePtr = PngInfoHandle.openByteArray(byteArray,true,config.specifiedWidth, config.specifiedHeight, config.downSamplingLimitSize);
        else
            nativePtr = PngInfoHandle.openByteArray(byteArray,true,0, 0, 1600);
    }

    synchronized int getImageHeight() {
        return getHeight(nativePtr);
    }

    synchronized int getImageWidth() {
        return getWidth(nativePtr);
    }

    synchronized boolean isReleased() {
        return nativePtr == 0;
    }

    boolean hasNativeHandle() {
        return nativePtr != 0;
    }

    synchronized void release() {
        free(nativePtr);
        nativePtr = 0L;
    }

    synchronized void render(Bitmap bitmap) {
        renderFrame(nativePtr, bitmap);
    }

    static {
        instance = new PngInfoHandle();
    }

    private static native void free(long handle);

    private static native int getHeight(long handle);

    private static native int getWidth(long handle);

    static native long openByteArray(byte[] data,boolean checkHardware, int specifiedWidth, int specifiedHeight, int downSamplingLimitSize) throws IOException;

    private static native boolean renderFrame(long handle, Bitmap bitmap);

    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } catch (Exception ignore) {
        } finally {
            super.finalize();
        }
    }
}
