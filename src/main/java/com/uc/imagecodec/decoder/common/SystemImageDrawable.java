/*
 * Drawable that decodes its whole image with BitmapFactory instead of a native decoder. The
 * constructor reads the bounds and picks a sample size, then runs a RenderTask inline when there
 * is no listener, or on the shared decode pool after onDecodeStarted. renderFrame fills mBuffer,
 * and notifyDecodeFinished then takes the size and source rectangle from mBuffer and tells the
 * listener whether decoding worked. config must be non-null because its fields are read without a
 * check.
 */
package com.uc.imagecodec.decoder.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;

import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

/**
 * 用于适配系统解码的drawable
 */
public class SystemImageDrawable extends ImageDrawable {
  private byte[] data;
  private String TAG = "SystemImageDrawable";
  private RenderTask task = null;
  /**
   * -1 means decode at full size. It is set only when both axes need sampling.
   */
  private int sampleSize = -1;

  public SystemImageDrawable(byte[] data,ImageDecodeListener listener,ImageDrawable.Config config) {
    this.setConfig(config);
    this.data = data;
    this.mListener = listener;
    int width , height;
    int widthSampleSize = 0;
    int heightSampleSize = 0;

    final BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(this.data, 0, this.data.length, opts);
    width = opts.outWidth;
    height = opts.outHeight;
    // Placeholder size of 1x1 reported until notifyDecodeFinished reads the real size from
    // mBuffer.
    mScaledWidth = 1;
    mScaledHeight = 1;

    int destWidth = config.specifiedWidth;
    int destHeight = config.specifiedHeight;
    if (destWidth > 0 && destHeight > 0) {
      if (width > destWidth) {
        // The ratio is integer-divided, then 1 is added, so a width of 3000 against 1000 gives 4.
        widthSampleSize = width / destWidth + 1;
      }
      if (height > destHeight) {
        heightSampleSize = height / destHeight + 1;
      }
    } else {
      int limitSize = config.downSamplingLimitSize;
      // Both sides must exceed the limit. For 4000x3000 against 1600, this gives 3 and 2, and the
      // smaller value, 2, is used.
      if (width > limitSize && height > limitSize) {
        widthSampleSize = width / limitSize + 1;
        heightSampleSize = height / limitSize + 1;
      }
    }

    if (widthSampleSize > 1 && heightSampleSize > 1) {
      sampleSize = widthSampleSize > heightSampleSize ? heightSampleSize : widthSampleSize;
    }

    // true because renderFrame decodes into mBuffer itself and ignores the bitmap passed to it.
    task = new RenderTask(this, true);
    if (mListener == null) {
      task.safeRun();
    } else {
      mListener.onDecodeStarted();
      // 解码线程池是个单例，目前得到解码线程池的方法是ImageCodecUtils.getDecodeExecutor()
      ImageCodecUtils.getDecodeExecutor().execute(task);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (mBuffer != null) {
      canvas.drawBitmap(mBuffer, mSrcRect, mDstRect, null);
    }
  }

  @Override
  public int getIntrinsicHeight() {
    return mScaledHeight;
  }

  @Override
  public int getIntrinsicWidth() {
    return mScaledWidth;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.OPAQUE;
  }

  @Override
  public void notifyDecodeFinished() {
    if (mBuffer != null) {
      mScaledWidth = mBuffer.getWidth();
      mScaledHeight = mBuffer.getHeight();
      // The source rectangle covers the whole decoded bitmap. A null mBuffer means decoding failed
      // and is reported as onDecodeFailed.
      mSrcRect = new Rect(0, 0, mBuffer.getWidth(), mBuffer.getHeight());
      if (mListener != null) {
        mListener.onDecodeFinished(this);
      }
    } else {
      if (mListener != null) {
        mListener.onDecodeFailed();
      }
    }

  }

  @Override
  public void recycle() {
    if (mBuffer != null) {
      mBuffer.recycle();
    }
  }

  @Override
  public void renderFrame(Bitmap bitmap) {
    if (data == null) {
      return;
    }
    try {
      // Cleared first, so a failed decode leaves null, and notifyDecodeFinished reports that as a
      // failure.
      mBuffer = null;
      if (sampleSize > 0) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        mBuffer = BitmapFactory.decodeByteArray(data, 0, data.length, options);
      } else {
        mBuffer = BitmapFactory.decodeByteArray(data, 0, data.length);
      }

      if(mBuffer != null){
        Log.e(TAG, "System decoder width:" + mBuffer.getWidth() + ",height:" + mBuffer.getHeight());
      }
    } catch (OutOfMemoryError | IllegalArgumentException e) {
    }
  }

  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
  }
}
