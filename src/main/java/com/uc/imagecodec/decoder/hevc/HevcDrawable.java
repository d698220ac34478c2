/*
 * Drawable that decodes an image from a byte array through a native handle and draws the resulting
 * bitmap. The constructor opens the handle, takes the image size from it and rejects a
 * non-positive size, then runs a RenderTask at once when there is no listener, or on the shared
 * decode executor otherwise. renderFrame fills a bitmap from the handle. notifyDecodeFinished
 * adopts that bitmap's size and reports to the listener, and recycle frees both the handle and the
 * bitmap.
 */
package com.uc.imagecodec.decoder.hevc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;

import com.uc.imagecodec.decoder.common.ImageCodecUtils;
import com.uc.imagecodec.decoder.common.RenderTask;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

import java.io.IOException;

public class HevcDrawable extends ImageDrawable {
    private RenderTask renderTask = null;

    final HevcInfoHandle infoHandle;

    public HevcDrawable(byte[] byteArray, final ImageDecodeListener l, Config config) throws IOException {
        infoHandle = new HevcInfoHandle(byteArray, config);
        Log.e("imagecodec", "HevcDrawable init");
        mScaledWidth = infoHandle.getImageWidth();
        mScaledHeight = infoHandle.getImageHeight();

        if (mScaledWidth <= 0 || mScaledHeight <= 0) {
            throw new RuntimeException("native decode failed. size <= 0");
        }
        boolean needBackupDecoder = true;
        setConfig(config);

        mListener = l;

        renderTask = new RenderTask(this, needBackupDecoder);
        // With no listener the decode runs on the calling thread, and a null mBuffer afterwards
        // means it failed, so the constructor throws instead of returning an empty drawable.
        if (mListener == null) {
            renderTask.runSync();
            if (mBuffer == null) {
                throw new RuntimeException("create bitmap failed");
            }
        } else {
            mListener.onDecodeStarted();
            ImageCodecUtils.getDecodeExecutor().execute(renderTask);
        }
    }

    @Override
    public void renderFrame(Bitmap bitmap) {
        infoHandle.render(bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBuffer == null) {
            return;
        }
        canvas.drawBitmap(mBuffer, mSrcRect, mDstRect, mPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void recycle() {
        infoHandle.release();
        if (mBuffer != null) {
            mBuffer.recycle();
        }
    }

    @Override
    public boolean isRecycled() {
        return infoHandle.isReleased();
    }

    @Override
    public int imageType() {
        return 5;
    }

    @Override
    public void notifyDecodeFinished() {
        if (mBuffer != null) {
            mScaledWidth = mBuffer.getWidth();
            mScaledHeight = mBuffer.getHeight();
            // The source rectangle follows the decoded bitmap, whose size can differ from the one
            // read at construction, so draw maps the whole bitmap into mDstRect.
            mSrcRect = new Rect(0, 0, mScaledWidth, mScaledHeight);
        }
        if (mListener != null) {
            // A null argument tells the listener that no bitmap was produced.
            mListener.onDecodeFinished(mBuffer == null ? null : this);
        }
    }
}
