/*
 * Pulls the newest image from an ImageReader and passes its first plane to a native handle:
 * wrapBuffer describes the buffer, then the image is closed and provideBuffer signals the native
 * side.
 */
package com.renvino.media.codec;

import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;

/**
 * 图像读取监听器
 */
public class LLVOImageReaderListener implements ImageReader.OnImageAvailableListener {

    private long mNativeHandler; // 句柄
    private boolean mProvideRGBA;

    private LLVOImageReaderListener(long handler, boolean provideRGBA) {
        mNativeHandler = handler;
        mProvideRGBA = provideRGBA;
    }

    private void receiveImageReaderBuffer(ImageReader reader) {
        // acquireLatestImage drops older queued images and returns null when none is ready, in
        // which case nothing is sent.
        Image image = reader.acquireLatestImage();
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            Image.Plane plane = planes[0];
            ByteBuffer buffer = plane.getBuffer();
            int stride = plane.getPixelStride();
            // Padding bytes at the end of each row: rowStride 2944 with pixelStride 4 and width
            // 720 gives 64.
            int fix = plane.getRowStride() - stride * width;
            if (mProvideRGBA) {
                wrapBuffer(mNativeHandler, buffer, width * height * 4, height, width * 4, fix, image.getTimestamp() / 1000);
            } else {
                // Only height*3/8 rows are passed, so height 1280 gives 480 rows of width*4 bytes.
                int rows = height * 3 / 8;
                wrapBuffer(mNativeHandler, buffer, width * rows * 4, rows, width * 4, fix, image.getTimestamp() / 1000);
            }
            image.close();
            provideBuffer(mNativeHandler);
        }
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        if (reader != null) {
            receiveImageReaderBuffer(reader);
        }
    }

    private native void provideBuffer(long handler);

    private native void wrapBuffer(long handler, ByteBuffer buffer, int width, int height, int fill1, int fill2, long timeStamp);
}
