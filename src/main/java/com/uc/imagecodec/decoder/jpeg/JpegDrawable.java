/*
 * Drawable that decodes an image with SampledBitmapDecoder and keeps the source bytes so the
 * bitmap can be built later. The constructor runs one decode whose width and height become the
 * drawable's size and rejects a non-positive size. It then runs a RenderTask at once when there is
 * no listener, or on the decode executor otherwise. renderFrame decodes the bytes again at that
 * size and installs the result with setBitmap. recycle drops the bytes, and isRecycled checks for
 * exactly that.
 */
package com.uc.imagecodec.decoder.jpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;

import com.uc.imagecodec.decoder.common.ImageCodecUtils;
import com.uc.imagecodec.decoder.common.RenderTask;
import com.uc.imagecodec.decoder.common.SampledBitmapDecoder;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

import java.io.IOException;

public class JpegDrawable extends ImageDrawable {

    private RenderTask renderTask = null;

    private byte[] sourceBytes = null;

    public JpegDrawable(byte[] byteArray, final ImageDecodeListener l, Config config) throws IOException {
        Log.e("imagecodec", "JpegDrawable init");
        SampledBitmapDecoder.DecodeResult2 result2 = new SampledBitmapDecoder.DecodeResult2();
        SampledBitmapDecoder.decode(byteArray, config, true, true, result2);
        mScaledWidth = result2.width;
        mScaledHeight = result2.height;
        // Kept because renderFrame decodes from these bytes again; setting the field to null is
        // how recycle marks the drawable as recycled.
        sourceBytes = byteArray;
        Log.e("imagecodec", "Jpeg decode by backup decoder");
        if (mScaledWidth <= 0 || mScaledHeight <= 0) {
            throw new RuntimeException("native decode failed. size <= 0");
        }
        boolean needBackupDecoder = true;
        setConfig(config);

        mListener = l;

        renderTask = new RenderTask(this, needBackupDecoder);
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
        // A fresh config holds only the size fixed at construction, so no other field of the
        // caller's config reaches this second decode.
        Config config = new Config();
        config.specifiedHeight = mScaledHeight;
        config.specifiedWidth = mScaledWidth;

        SampledBitmapDecoder.DecodeResult2 result2 = new SampledBitmapDecoder.DecodeResult2();
        SampledBitmapDecoder.decode(sourceBytes, config, false, true, result2);
        // The bitmap argument is never written; the decoded bitmap replaces the buffer through
        // setBitmap instead.
        setBitmap(result2.bitmap);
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
        sourceBytes = null;

        if (mBuffer != null) {
            mBuffer.recycle();
        }
    }

    @Override
    public boolean isRecycled() {
        return sourceBytes == null;
    }

    @Override
    public int imageType() {
        return 2;
    }

    @Override
    public void notifyDecodeFinished() {
        if (mBuffer != null) {
            mScaledWidth = mBuffer.getWidth();
            mScaledHeight = mBuffer.getHeight();
            mSrcRect = new Rect(0, 0, mScaledWidth, mScaledHeight);
        }
        if (mListener != null) {
            mListener.onDecodeFinished(mBuffer == null ? null : this);
        }
    }
}
