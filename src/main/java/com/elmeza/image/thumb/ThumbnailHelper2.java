/*
 * Turns a file or a content Uri into a Bitmap near a requested size. The routes are BitmapFactory
 * with EXIF rotation (file or Uri), Glide with caches off (file or Uri), and the embedded EXIF
 * thumbnail through ThumbnailDecoder. The BitmapFactory routes run a bounds-only pass, then a full
 * decode with a sample size from calculateInSampleSize. Both passes use the colour space picked
 * from the shared ImageLoadState.sEnabled flag: Display P3 when it is true, sRGB otherwise.
 * Failures surface as exceptions with short messages, except that decodeExifThumbnail returns null
 * for errors other than cancellation.
 */
package com.elmeza.image.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import bass.image.ImageLoadState;
import app.util10.IoUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;

public class ThumbnailHelper2 {

    /**
     * Picks the BitmapFactory sample size. An image that fits both requested bounds gets 1. With
     * both bounds positive it takes the larger integer ratio, so 4000x3000 into 1000x1000 gives
     * max(4, 3) = 4. With both bounds 0 the aspect ratio decides. Any other mix, such as one bound
     * 0 with a larger image, gives 1.
     */
    private static int calculateInSampleSize(int rawWidth, int rawHeight, int reqWidth, int reqHeight) {
        if (rawWidth <= reqWidth && rawHeight <= reqHeight) {
            return 1;
        }
        if (reqWidth > 0 && reqHeight > 0) {
            final int ratioWidth = rawWidth / reqWidth;
            final int ratioHeight = rawHeight / reqHeight;
            return Math.max(ratioWidth, ratioHeight);
        }
        // no requested size: derive the sample size from the image's aspect ratio
        if (reqWidth == 0 && reqHeight == 0) {
            int longSide = Math.max(rawWidth, rawHeight);
            int shortSide = Math.min(rawWidth, rawHeight);
            // Odd sides are rounded up to even before the ratio is taken, so 3001 becomes 3002.
            if (longSide % 2 == 1) {
                longSide += 1;
            }
            if (shortSide % 2 == 1) {
                shortSide += 1;
            }
            longSide = Math.max(longSide, shortSide);
            // scale is the short side over the long side, so it lies in (0, 1]; 4000x3000 gives
            // 0.75.
            float scale = ((float) Math.min(longSide, shortSide) / longSide);
            int trgetLen = 1280;
            // Near-square images use fixed bands: 4000x3000 is under 4990 and gets 2, 8000x6000
            // gets 4, and 12000x9000 gets 12000/1280 = 9. A long side of exactly 4990 misses both
            // middle bands and gets 4990/1280 = 3.
            if (scale <= 1 && scale > 0.5625) {
                if (longSide < 1664) {
                    return 1;
                } else if (longSide < 4990) {
                    return 2;
                } else if (longSide > 4990 && longSide < 10240) {
                    return 4;
                } else {
                    return longSide / trgetLen == 0 ? 1 : longSide / trgetLen;
                }
            } else if (scale <= 0.5625 && scale > 0.5) {
                // Ratios just above 0.5 divide the long side by 1280, with a floor of 1; 3000x1600
                // (scale 0.533) gives 2.
                return longSide / trgetLen == 0 ? 1 : longSide / trgetLen;
            } else {
                // Dividing the long side by 1280/scale is the same as dividing the short side by
                // 1280, so narrow images aim for a short side near 1280. For 20000x2000 the scale
                // is 0.1, and ceil(20000 / 12800) = 2.
                return (int) Math.ceil(longSide / ((double) trgetLen / scale));
            }
        }

        return 1;
    }

    /**
     * Decodes a content Uri in two passes over one read-only file descriptor, reading the EXIF
     * orientation from a separate input stream in between. It throws when ThumbUtils rejects the
     * Uri, when the bounds come back as -1, or when no bitmap results. The descriptor is closed in
     * every case.
     */
    public static Bitmap decodeFromUri(final Context context, final Uri uri, final int reqWidth, final int reqHeight) throws Exception {
        if (ThumbUtils.isUriInvalid(context, uri)) throw new Exception("origin-uri is invalid");
        Bitmap bitmap = null;
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            // If no descriptor opens, both passes are skipped and the null check below throws
            // "origin-bitmap is null!".
            if (descriptor != null && descriptor.getFileDescriptor() != null) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                if (ImageLoadState.sEnabled) {
                    ColorSpaceOptions.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
                } else {
                    ColorSpaceOptions.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.SRGB));
                }
                BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                int rawWidth = options.outWidth;
                int rawHeight = options.outHeight;
                if (rawWidth == -1 || rawHeight == -1) throw new Exception("origin-image width or height is -1");
                int rotate = 0;
                InputStream inputStream = null;
                try {
                    inputStream = context.getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        ExifInterface exifInterface = new ExifInterface(inputStream);
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        // Mirrored orientations map to the rotation they contain. Only that
                        // rotation is applied later, never the mirror.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                                rotate = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                rotate = 270;
                                break;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    IoUtils2.closeQuietly(inputStream);
                }
                // Width and height are swapped for quarter turns so the sample size is measured
                // against the upright image. A 4000x3000 image marked ROTATE_90 is sized as
                // 3000x4000.
                if (rotate == 90 || rotate == 270) {
                    rawWidth = options.outHeight;
                    rawHeight = options.outWidth;
                }
                options.inSampleSize = calculateInSampleSize(rawWidth, rawHeight, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                if (ImageLoadState.sEnabled) {
                    ColorSpaceOptions.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
                } else {
                    ColorSpaceOptions.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.SRGB));
                }
                bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                bitmap = rotateBitmap(bitmap, rotate);
            }
            if (bitmap == null) throw new Exception("origin-bitmap is null!");
        } finally {
            IoUtils2.closeQuietly(descriptor);
        }
        return bitmap;
    }

    /**
     * Loads through Glide with memory and disk caches off, sized to reqWidth by reqHeight, and
     * blocks the calling thread in get() until Glide finishes. Any Glide failure is rethrown as a
     * plain Exception that carries only its message.
     */
    public static Bitmap decodeGlideUri(final Context context, final Uri uri, final int reqWidth, final int reqHeight) throws Exception {
        if (ThumbUtils.isUriInvalid(context, uri)) throw new Exception("glide-uri is invalid");
        Bitmap bitmap;
        try {
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(reqWidth, reqHeight)
                    ).submit(reqWidth, reqHeight)
                    .get();
        } catch (Throwable throwable) {
            Log.e("ImageHelper", "createThumbnailBitmapWithGlide error: " + throwable.getMessage());
            throw new Exception(throwable.getMessage());
        }
        if (bitmap == null) throw new Exception("glide-uri-bitmap is null!");
        return bitmap;
    }

    /**
     * Runs the same Glide request for a file path, but exceptions from get() pass through
     * unwrapped.
     */
    public static Bitmap decodeGlideFile(final Context context, final File file, final int reqWidth, final int reqHeight) throws Exception {
        if (ThumbUtils.isFileInvalid(file)) throw new Exception("glide-file is invalid");
        Bitmap bitmap = Glide.with(context)
                .asBitmap()
                .load(file.getAbsolutePath())
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(reqWidth, reqHeight)
                ).submit(reqWidth, reqHeight)
                .get();
        if (bitmap == null) throw new Exception("glide-bitmap is null!");
        return bitmap;
    }

    /**
     * Returns the embedded EXIF thumbnail through ThumbnailDecoder, asking for 512x384 unless both
     * requested sides are positive. Cancellation is rethrown. Any other error is logged and yields
     * null, so callers must handle a null result.
     */
    public static Bitmap decodeExifThumbnail(final File file, final int reqWidth, final int reqHeight, final CancellationSignal signal) throws Exception {
        if (ThumbUtils.isFileInvalid(file)) throw new Exception("exif-file is invalid");
        try {
            Size size = (reqWidth > 0 && reqHeight > 0) ? new Size(reqWidth, reqHeight) : new Size(512, 384);
            return ThumbnailDecoder.loadExifThumbnail(file, size, signal);
        } catch (Exception e) {
            if (e instanceof OperationCanceledException) {
                throw e;
            } else {
                Log.e("ImageHelper", "createThumbnailFromExif error: " + e.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * File counterpart of decodeFromUri: the same two decode passes, sample-size rule and colour
     * space choice, with EXIF read straight from the file.
     */
    public static Bitmap decodeOriginFile(final Context context, final File file, final int reqWidth, final int reqHeight) throws Exception {
        if (ThumbUtils.isFileInvalid(file)) throw new Exception("origin-file is invalid");
        final String filePath = file.getAbsolutePath();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        if (ImageLoadState.sEnabled) {
            ColorSpaceOptions.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
        } else {
            ColorSpaceOptions.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.SRGB));
        }
        BitmapFactory.decodeFile(filePath, options);
        int rawWidth = options.outWidth;
        int rawHeight = options.outHeight;
        if (rawWidth == -1 || rawHeight == -1) throw new Exception("origin-image width or height is -1");
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(file);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotate = 270;
                    break;
            }
        } catch (Exception ignored) { }
        if (rotate == 90 || rotate == 270) {
            rawWidth = options.outHeight;
            rawHeight = options.outWidth;
        }
        options.inSampleSize = calculateInSampleSize(rawWidth, rawHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        if (ImageLoadState.sEnabled) {
            ColorSpaceOptions.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
        } else {
            ColorSpaceOptions.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.SRGB));
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        bitmap = rotateBitmap(bitmap, rotate);
        if (bitmap == null) throw new Exception("origin-bitmap is null!");
        return bitmap;
    }

    /**
     * Rotates around the centre into a new bitmap whose bounds fit the turned image; 0 degrees
     * returns the input unchanged. If rotation throws, for example on a null bitmap, the input is
     * returned as it was, and the callers then throw on null.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                final Matrix matrix = new Matrix();
                matrix.setRotate(degrees, (float) width / 2, (float) height / 2);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            } catch (Exception ignored) { }
        }
        return bitmap;
    }

}
