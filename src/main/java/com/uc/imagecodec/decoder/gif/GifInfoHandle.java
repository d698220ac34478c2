package com.uc.imagecodec.decoder.gif;

import android.graphics.Bitmap;

import com.uc.imagecodec.export.ImageDrawable;

import java.io.IOException;

/**
 * Wraps one native GIF decoder handle (libimagecodec). Every access goes through a synchronized
 * method, so recycle() cannot interleave with a render or a query on the same handle; GifDrawable
 * also locks on the handle itself while it takes over an old drawable's bitmap.
 */
final class GifInfoHandle {
    static native long openByteArray(byte[] data, int specifiedWidth, int specifiedHeight, int downSamplingLimitSize) throws IOException;

    static native long openFile(String filePath, int specifiedWidth, int specifiedHeight, int downSamplingLimitSize) throws IOException;

    private static native void free(long handle);

    private static native long renderFrame(long handle, Bitmap bitmap);

    private static native boolean reset(long handle);

    private static native void saveRemainder(long handle);

    private static native long restoreRemainder(long handle);

    private static native void seekToFrame(long handle, int frameIndex);

    private static native int getWidth(long handle);

    private static native int getHeight(long handle);

    private static native int getNumberOfFrames(long handle);

    private static native int getCurrentFrameIndex(long handle);

    private static native int getCurrentLoop(long handle);

    private static native int getLoopCount(long handle);

    private static native void setLoopCount(long handle, char loopCount);

    private static native boolean isOpaque(long handle);

    private static native int getNativeErrorCode(long handle);

    /**
     * Zero marks a recycled handle; recycle() resets it to zero after freeing.
     */
    private volatile long nativePtr;

    /**
     * Without a config the requested size is 0x0 (the image's own) and the down-sampling limit is
     * 1600, as for the HEVC handle.
     */
    GifInfoHandle(byte[] data, ImageDrawable.Config config) throws IOException {
        if (config != null)
            nativePtr = openByteArray(data, config.specifiedWidth, config.specifiedHeight, config.downSamplingLimitSize);
        else
            nativePtr = openByteArray(data, 0, 0, 1600);
    }

    GifInfoHandle(String filePath, ImageDrawable.Config config) throws IOException {
        if (config != null)
            nativePtr = openFile(filePath, config.specifiedWidth, config.specifiedHeight, config.downSamplingLimitSize);
        else
            nativePtr = openFile(filePath, 0, 0, 1600);
    }

    /**
     * Renders the next frame into the bitmap and returns the delay in milliseconds until the
     * following one; a negative value means the animation is done.
     */
    synchronized long renderFrame(Bitmap bitmap) {
        return renderFrame(nativePtr, bitmap);
    }

    synchronized boolean reset() {
        return reset(nativePtr);
    }

    /**
     * Keeps the part of the current frame's delay that has not passed yet (on stop).
     */
    synchronized void saveRemainder() {
        saveRemainder(nativePtr);
    }

    /**
     * Returns the delay kept by saveRemainder() (on start).
     */
    synchronized long restoreRemainder() {
        return restoreRemainder(nativePtr);
    }

    synchronized void seekToFrame(int frameIndex) {
        seekToFrame(nativePtr, frameIndex);
    }

    synchronized int getWidth() {
        return getWidth(nativePtr);
    }

    synchronized int getHeight() {
        return getHeight(nativePtr);
    }

    synchronized int getNumberOfFrames() {
        return getNumberOfFrames(nativePtr);
    }

    synchronized int getCurrentFrameIndex() {
        return getCurrentFrameIndex(nativePtr);
    }

    synchronized int getCurrentLoop() {
        return getCurrentLoop(nativePtr);
    }

    synchronized int getLoopCount() {
        return getLoopCount(nativePtr);
    }

    /**
     * 0 means the animation repeats without end.
     */
    synchronized void setLoopCount(int loopCount) {
        if (loopCount < 0 || loopCount > Character.MAX_VALUE) {
            throw new IllegalArgumentException("Loop count of range <0, 65535>");
        }
        setLoopCount(nativePtr, (char) loopCount);
    }

    synchronized boolean isOpaque() {
        return isOpaque(nativePtr);
    }

    synchronized int getErrorCode() {
        return getNativeErrorCode(nativePtr);
    }

    synchronized boolean isRecycled() {
        return nativePtr == 0;
    }

    synchronized void recycle() {
        free(nativePtr);
        nativePtr = 0L;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            recycle();
        } catch (Exception ignore) {
        } finally {
            super.finalize();
        }
    }
}
