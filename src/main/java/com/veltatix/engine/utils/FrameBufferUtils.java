package com.veltatix.engine.utils;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;

/**
 * Frame buffer helpers of the render core.
 */
public final class FrameBufferUtils {

    private static final String TAG = "FrameBufferUtils";

    private FrameBufferUtils() {
    }

    /**
     * Drains every queued GL error and logs each one under the given operation name.
     *
     * @param op the GL step that just ran, e.g. "bindFboBuffer"
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String name = GLU.gluErrorString(error);
            Log.e(TAG, op + ": glError " + (name != null ? name : "0x" + Integer.toHexString(error)));
        }
    }

    /**
     * Sets the texture's sampling, then attaches it as the colour target of the frame buffer and
     * switches back to the default frame buffer.
     */
    public static void attachTexture(int texture, int framebuffer, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        checkGlError("attachTexture " + width + "x" + height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
