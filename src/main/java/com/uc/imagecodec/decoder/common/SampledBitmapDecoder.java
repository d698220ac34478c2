/*
 * Decodes an encoded image with the platform BitmapFactory and downsamples it to a size limit,
 * optionally only reading its dimensions and optionally applying the EXIF rotation. The caller
 * supplies a DecodeResult2 that receives the sampled width and height, and the bitmap when one is
 * decoded.
 */
package com.uc.imagecodec.decoder.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.image2.ImageUtils2;

import com.uc.imagecodec.export.ImageDrawable;

public class SampledBitmapDecoder {

  /**
   * Output holder filled by decode. bitmap stays null when headerOnly is set.
   */
  public static class DecodeResult2 {
    public int width = 0;
    public int height = 0;
    public Bitmap bitmap = null;
  };

  public static void decode(final byte[] data, final ImageDrawable.Config config, boolean headerOnly, boolean needRotate, DecodeResult2 decodeResult) {
    BitmapFactory.Options op = new BitmapFactory.Options();
    op.inJustDecodeBounds = true;
    // A bounds-only decode that reads dimensions without allocating pixels. Data that cannot be
    // decoded leaves outWidth and outHeight at -1, so no sampling happens.
    BitmapFactory.decodeByteArray(data, 0, data.length, op);
    int width2 = op.outWidth;
    int height2 = op.outHeight;
    // Sampling is based on the shorter side.
    int size2 = width2 < height2 ? width2 : height2;
    int sampledSize2 = 1;

    int destWidth, destHeight, destSize;
    destWidth = config != null ? config.specifiedWidth : 0;
    destHeight = config != null ? config.specifiedHeight : 0;
    destSize = config != null ? config.downSamplingLimitSize : 1600;
    // For a 4000x3000 image with a requested 800x600, the shorter request side is 600, so
    // ceil(3000/600) gives a sample size of 5.
    if (destWidth > 0 && destHeight > 0) {// 默认开了抽采样
      int destSize1 = destWidth > destHeight ? destHeight : destWidth;
      if (size2 > destSize1) {
        sampledSize2 = Double.valueOf(Math.ceil(size2 / (double) destSize1)).intValue();
      }
    } else {// 长宽不指定
      // With no size given, the limit is capped at 1600, and a null config uses 1600 directly. For
      // 4000x3000 this gives ceil(3000/1600) = 2.
      destSize = destSize > 1600 ? 1600 : destSize;
      if (size2 > destSize) {
        sampledSize2 = Double.valueOf(Math.ceil(size2 / (double) destSize)).intValue();
      }
    }

    op.inSampleSize = sampledSize2;
    // Still bounds-only, so outWidth and outHeight now hold the sampled dimensions that are
    // reported even for headerOnly.
    BitmapFactory.decodeByteArray(data, 0, data.length, op);

    decodeResult.width = op.outWidth;
    decodeResult.height = op.outHeight;
    if (headerOnly) {
      return;
    }

    op.inJustDecodeBounds = false;
    Bitmap target = BitmapFactory.decodeByteArray(data, 0, data.length, op);
    if (!needRotate) {
      decodeResult.bitmap = target;
      return;
    }

    int degree = ImageUtils2.getExifRotationFromBytes(data);
    if (degree == 0) {
      decodeResult.bitmap = target;
      return;
    }
    // The rotated bitmap replaces the decoded one, and the unrotated original is then recycled.
    decodeResult.bitmap = ImageUtils2.rotateBitmap(target, degree);
    target.recycle();
  }
}
