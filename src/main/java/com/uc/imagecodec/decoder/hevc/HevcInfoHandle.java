/*
 * Owns one native decoder handle opened from a byte array, and every method that reads the handle
 * holds the object's monitor. A handle value of 0 marks a released object: release frees the
 * handle and then clears it, so isReleased reports true afterwards. finalize calls release and
 * swallows any Exception. The static instance is built through the private constructor and opens
 * no handle.
 */
package com.uc.imagecodec.decoder.hevc;

import android.graphics.Bitmap;

import com.uc.imagecodec.export.ImageDrawable;

import java.io.IOException;

final class HevcInfoHandle {
    static final HevcInfoHandle instance;
    private static native void free(long handle);

    private static native int getHeight(long handle);

    private static native int getWidth(long handle);

    static native long openByteArray(byte[] data, boolean checkHardware, int specifiedWidth, int specifiedHeight, int downSamplingLimitSize) throws IOException;

    private static native boolean renderFrame(long handle, Bitmap bitmap);


    static {
        instance = new HevcInfoHandle();
    }

    private volatile long nativePtr;

    private HevcInfoHandle() {
    }

    HevcInfoHandle(byte[] byteArray, ImageDrawable.Config config) throws IOException {
        // A null config passes 0 for both requested sizes and 1600 as the down-sampling limit; an
        // IOException from openByteArray propagates to the drawable's constructor.
        if (config != null)
            nativePtr = HevcInfoHandle.openByteArray(byteArray,true,config.specifiedWidth, config.specifiedHeight, config.downSamplingLimitSize);
        else
            nativePtr = HevcInfoHandle.openByteArray(byteArray,true,0, 0, 1600);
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

    synchronized void release() {
        free(nativePtr);
        nativePtr = 0L;
    }

    synchronized void render(Bitmap bitmap) {
        renderFrame(nativePtr, bitmap);
    }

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
