/*
 * Drawable that decodes through a native handle when one opens, and otherwise through
 * SampledBitmapDecoder using the kept source bytes. Whether the handle is non-zero picks the path
 * in the constructor, renderFrame, recycle and isRecycled, so all four must stay in step. The
 * constructor takes the size from the active path and rejects a non-positive size. It then runs a
 * RenderTask at once without a listener, or on the decode executor otherwise.
 */
package com.uc.imagecodec.decoder.png;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.uc.imagecodec.decoder.common.ImageCodecUtils;
import com.uc.imagecodec.decoder.common.RenderTask;
import com.uc.imagecodec.decoder.common.SampledBitmapDecoder;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

import java.io.IOException;

public class PngDrawable extends ImageDrawable {
    private RenderTask renderTask = null;
    private byte[] sourceBytes = null;

    final PngInfoHandle infoHandle;

    public PngDrawable(byte[] byteArray, final ImageDecodeListener l, Config config) throws IOException {
        infoHandle = new PngInfoHandle(byteArray, config);
        Log.e("imagecodec", "PngDrawable init");
        boolean needBackupDecoder = false;
        // A zero handle means the native open gave no decoder, so the size comes from a Java
        // decode and the bytes are kept for renderFrame; needBackupDecoder records this for the
        // RenderTask.
        if (!infoHandle.hasNativeHandle()) {
            SampledBitmapDecoder.DecodeResult2 result2 = new SampledBitmapDecoder.DecodeResult2();
            SampledBitmapDecoder.decode(byteArray, config, true, false, result2);
            mScaledWidth = result2.width;
            mScaledHeight = result2.height;
            sourceBytes = byteArray;
            needBackupDecoder = true;
            Log.e("imagecodec", "Png decode by backup decoder");
        } else {
            mScaledWidth = infoHandle.getImageWidth();
            mScaledHeight = infoHandle.getImageHeight();
        }

        if (mScaledWidth <= 0 || mScaledHeight <= 0) {
            throw new RuntimeException("native decode failed. size <= 0");
        }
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

    @Override public void renderFrame(Bitmap bitmap) {
        // The native path fills the given bitmap in place. The fallback decodes again at the
        // constructor's size into a new bitmap set through setBitmap and leaves the argument
        // untouched.
        if (infoHandle.hasNativeHandle()) {
            infoHandle.render(bitmap);
        } else {
            Config config = new Config();
            config.specifiedHeight = mScaledHeight;
            config.specifiedWidth = mScaledWidth;
            SampledBitmapDecoder.DecodeResult2 result2 = new SampledBitmapDecoder.DecodeResult2();
            SampledBitmapDecoder.decode(sourceBytes, config, false, false, result2);
            setBitmap(result2.bitmap);
        }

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
        // 0 equals PixelFormat.UNKNOWN, unlike the OPAQUE reported by the other drawables.
        return 0;
    }

    @Override
    public void recycle() {
        // After release the handle reads 0, so a second call takes the else branch and nulls
        // sourceBytes, which is already null on the native path.
        if (infoHandle.hasNativeHandle()) {
            infoHandle.release();
        } else {
            sourceBytes = null;
        }
        if (mBuffer != null) {
            mBuffer.recycle();
        }
    }

    @Override
    public boolean isRecycled() {
        // Once released, the handle reads 0 and this falls through to sourceBytes == null, which
        // is true on the native path because sourceBytes was never set there.
        if (infoHandle.hasNativeHandle()) {
            return infoHandle.isReleased();
        } else {
            return sourceBytes == null;
        }
    }

    @Override
    public int imageType() {
        return 3;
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
