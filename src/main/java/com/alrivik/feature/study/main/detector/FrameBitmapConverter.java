/*
 * Copies the pixel buffer of an ElveLia frame into a new Android Bitmap.
 */
package com.alrivik.feature.study.main.detector;

import android.graphics.Bitmap;

import com.bririlin.elvelia.jni.ElveLiaFrame;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;

public class FrameBitmapConverter {
    public static Bitmap toBitmap(ElveLiaFrame frame) throws Exception {
        Bitmap result = null;
        // A null frame, a missing buffer or a zero-capacity buffer returns null instead of
        // throwing.
        if (frame != null && frame.byteBuffer != null && frame.byteBuffer.capacity() != 0) {
            // Rewinds the buffer so the copy starts at its first byte whatever an earlier reader
            // left.
            frame.byteBuffer.position(0);
            switch ((int) frame.imageFormat) {
                case 3:
                    // ALPHA_8 stores one byte per pixel, so the bitmap width is the row stride
                    // itself.
                    Bitmap bitmap1 = CameraBitmapUtils.createBitmap(frame.widthStep, frame.height, Bitmap.Config.ALPHA_8);
                    result = bitmap1;
                    break;
                case 2:
                    // ARGB_8888 stores four bytes per pixel; for example, a widthStep of 4000
                    // gives a bitmap 1000 pixels wide.
                    Bitmap bitmap2 = CameraBitmapUtils.createBitmap(frame.widthStep / 4, frame.height, Bitmap.Config.ARGB_8888);
                    result = bitmap2;
                    break;
                default:
                    // Any other image format throws, so callers must handle the exception.
                    throw new UnsupportedOperationException("not support bitmap format now ");
            }
            if (null != result) {
                result.copyPixelsFromBuffer(frame.byteBuffer);
            }
        }
        return result;
    }
}
