/*
 * Reads image headers and decodes files within a 5000-pixel side limit, turning them upright by
 * the rotation from ImageUtils.getRotationDegree. getImageSize repeats from headers alone the
 * steps decodeBitmap takes: sample by the truncated ratio to 5000, scale any side still above 5000
 * down to it, then swap sides for 90 or 270 degrees. fitSize shrinks a size so its longer side
 * equals a given limit.
 */
package com.veltatix.engine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.veltatix.base.utils.ImageUtils;
import com.veltatix.engine.core.data.NvSize;

public class ImageLoadUtil {

    /**
     * Worked example: for 7500x5000 the rates are 1.5 and 1.0, so inSampleSize is 1 and the bounds
     * stay 7500x5000. The width scale is 5000/7500 and the height scale is 1, so the size becomes
     * 5000x3333; with a 90 degree rotation it returns 3333x5000.
     */
    public static NvSize getImageSize(String file) {
        NvSize ret = new NvSize();
        int rotationDegree = ImageUtils.getRotationDegree(file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // Within the limit the header size is returned as is. Both header reads ignore rotation,
        // which is handled at the end.
        if (outWidth <= 5000 && outHeight <= 5000) {
            ret.setWidth(outWidth);
            ret.setHeight(options.outHeight);
        } else {
            float rateWidth = 1f * outWidth / 5000;
            float rateHeight = 1f * outHeight / 5000;
            // The second bounds decode with inSampleSize reports the subsampled size. The size is
            // only scaled further when that size is still above 5000.
            options.inSampleSize = (int) Math.max(rateWidth, rateHeight);
            BitmapFactory.decodeFile(file, options);
            ret.setWidth(options.outWidth);
            ret.setHeight(options.outHeight);
            float targetScale = 1;
            if (options.outWidth > 5000 || options.outHeight > 5000) {
                float widthScale = options.outWidth > 5000 ? 1f * 5000 / options.outWidth : 1;
                float heightScale = options.outHeight > 5000 ? 1f * 5000 / options.outHeight : 1;
                targetScale = Math.min(widthScale, heightScale);
                ret.setWidth((int) (options.outWidth * targetScale));
                ret.setHeight((int) (options.outHeight * targetScale));
            }
        }

        // Quarter-turn rotations swap the sides so the size describes the upright image; 180
        // degrees leaves them as they are.
        if (rotationDegree == 90 || rotationDegree == 270) {
            int temp = ret.getWidth();
            ret.setWidth(ret.getHeight());
            ret.setHeight(temp);
        }
        ret.toString();
        return ret;
    }

    /**
     * size receives the raw header bounds before sampling and rotation, so callers can compare it
     * with the returned bitmap to see whether anything changed; size may be null. Returns null
     * when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, NvSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        int rotationDegree = ImageUtils.getRotationDegree(path);
        if (size != null) {
            size.setWidth(options.outWidth);
            size.setHeight(options.outHeight);
        }

        Bitmap bitmap;
        // Example: 7000x3000 gives inSampleSize (int)1.4 = 1, so the file is decoded at full size
        // and then scaled by 5000/7000 to roughly 5000x2143.
        if (options.outWidth > 5000 || options.outHeight > 5000) {
            float rateWidth = 1f * options.outWidth / 5000;
            float rateHeight = 1f * options.outHeight / 5000;
            options.inSampleSize = (int) Math.max(rateWidth, rateHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            float targetScale = 1;
            if (bitmap != null && (bitmap.getWidth() > 5000 || bitmap.getHeight() > 5000)) {
                // A side within 5000 gets 1, so min picks the factor for the side that exceeds
                // the limit most.
                float widthScale = bitmap.getWidth() > 5000 ? 1f * 5000 / bitmap.getWidth() : 1;
                float heightScale = bitmap.getHeight() > 5000 ? 1f * 5000 / bitmap.getHeight() : 1;
                targetScale = Math.min(widthScale, heightScale);
                Matrix matrix = new Matrix();
                matrix.setScale(targetScale, targetScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            }
        } else {
            // Images within the limit skip the options and decode at full size.
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Rotation is applied after scaling, so the 5000 cap is checked against the stored
            // orientation.
            if (rotationDegree != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationDegree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * Shrinks size in place so its longer side equals maxHeight, keeping the aspect ratio;
     * maxHeight limits the width too, and sizes already within it are left unchanged. For example,
     * 4000x3000 with 960 takes the scale max(4.17, 3.125) and becomes 960x720. Square inputs take
     * the else branch and end up with maxHeight on both sides.
     */
    public static void fitSize(NvSize size, int maxHeight) {
        int width = size.getWidth();
        int height = size.getHeight();
        if (width > maxHeight || height > maxHeight) {
            float widthScale = 1f * width / maxHeight;
            float heightScale = 1f * height / maxHeight;
            float targetScale = Math.max(widthScale, heightScale);
            if (width > height) {
                width = maxHeight;
                height = (int) (height / targetScale);
            } else {
                height = maxHeight;
                width = (int) (width / targetScale);
            }
        }
        size.setWidth(width);
        size.setHeight(height);
    }
}
