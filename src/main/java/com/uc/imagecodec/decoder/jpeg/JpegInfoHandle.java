/*
 * Declares native entry points for a decoder handle but holds no handle itself. The only instance
 * is the static one built by the private constructor. Its finalizer passes 0 to free while holding
 * the object's monitor and swallows any Exception.
 */
package com.uc.imagecodec.decoder.jpeg;

import android.graphics.Bitmap;

import java.io.IOException;

final class JpegInfoHandle {
    private static native void free(long handle);

    private static native int getHeight(long handle);

    private static native int getWidth(long handle);

    static native long openByteArray(byte[] data, boolean checkHardware, int specifiedWidth, int specifiedHeight, int downSamplingLimitSize) throws IOException;

    private static native boolean renderFrame(long handle, Bitmap bitmap);


    static final JpegInfoHandle instance;

    static {
        instance = new JpegInfoHandle();
    }

    private JpegInfoHandle() {
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            synchronized (this) {
                free(0L);
            }
        } catch (Exception ignore) {
        } finally {
            super.finalize();
        }
    }
}
