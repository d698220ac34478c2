/*
 * Creates, crops, scales, decodes and saves bitmaps for the camera feature, and prefers a bitmap
 * from ImageCompressor2's allocator over a fresh allocation. obtainPooledBitmap asks that
 * allocator for a bitmap. obtainBitmap and cropBitmapWithMatrix fall back to the Bitmap factory
 * methods when it returns null, and every scale and transform helper here goes through
 * cropBitmapWithMatrix. File decoding picks one of three paths: ImageDecoder2 on whitelisted
 * devices, ImageCompressor2 for jpg/jpeg paths below API 26 when a CMS switch is "1", and
 * BitmapFactory sample-size decoding otherwise. Several methods recycle the decoded bitmap once a
 * rotated or scaled copy replaces it.
 */
package com.alrivik.feature.study.main.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.image2.ImageUtils2;
import app.image3.ImageCompressor2;
import com.bririlin.jpegturbo.JpegTurbo;
import com.uc.sdk.cms.CMSService;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.brivanix.utils.ImageDecoder2;
import com.alrivik.brivanix.utils.LegacyImageUtils;

public class CameraBitmapUtils {
    /**
     * Tries the pool first. On a miss, which includes every ARGB_4444 request and the case where
     * no allocator exists, a plain Bitmap.createBitmap allocates the bitmap instead.
     */
    public static Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = obtainPooledBitmap(width, height, config);
        if (bitmap == null) {
            return Bitmap.createBitmap(width, height, config);
        }
        return bitmap;
    }

    /**
     * A crop with no matrix and no filtering, so below API 26 the pixels are copied 1:1 into a new
     * width x height bitmap.
     */
    public static Bitmap cropBitmap(Bitmap source, int x, int y, int width, int height) {
        return cropBitmapWithMatrix(source, x, y, width, height, null, false);
    }

    /**
     * Below API 26 this does the same crop and transform as Bitmap.createBitmap by drawing into a
     * pooled bitmap. On API 26 and up, or when the pool gives no bitmap, it calls
     * Bitmap.createBitmap directly. On the drawing path, invalid sizes or rectangles throw
     * IllegalArgumentException before anything is allocated.
     */
    public static Bitmap cropBitmapWithMatrix(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        Bitmap bitmap = null;

        if (Build.VERSION.SDK_INT < 26) {
            if (width <= 0) throw new IllegalArgumentException("width must be > 0");
            if (height <= 0) throw new IllegalArgumentException("height must be > 0");

            // right and bottom are exclusive edges. For example, x=10 and width=90 on a
            // 100-px-wide source gives right=100, which passes the check.
            int right = x + width;
            if (right > source.getWidth()) throw new IllegalArgumentException("x + width must be <= bitmap.width()");
            int bottom = y + height;
            if (bottom > source.getHeight()) throw new IllegalArgumentException("y + height must be <= bitmap.height()");

            // An immutable source asked for its full area with no transform is returned as the
            // same object. A mutable source is always drawn into a separate bitmap, so later edits
            // to one do not show in the other.
            if (!source.isMutable() && x == 0 && y == 0 && width == source.getWidth() && height == source.getHeight() && (m == null || m.isIdentity())) {
                bitmap = source;
            } else {
                Paint paint = null;

                Canvas canvas = new Canvas();
                Rect srcR = new Rect(x, y, right, bottom);
                RectF dstR = new RectF(0.0F, 0.0F, width, height);

                // The copy keeps RGB_565 and ALPHA_8 sources in their own format. Any other
                // config, or a null config, becomes ARGB_8888.
                Bitmap.Config newConfig = Bitmap.Config.ARGB_8888;
                Bitmap.Config config = source.getConfig();
                if (config != null) {
                    switch (config) {
                        case RGB_565:
                            newConfig = Bitmap.Config.RGB_565;
                            break;
                        case ALPHA_8:
                            newConfig = Bitmap.Config.ALPHA_8;
                            break;
                        case ARGB_8888:
                        default:
                            newConfig = Bitmap.Config.ARGB_8888;
                    }
                }

                Bitmap newBitmap = null;
                // With a non-identity matrix, the output size is the bounds of the crop rectangle
                // after the matrix maps it. For example, a 2x scale on a 100x50 crop maps dstR to
                // 200x100.
                if (m != null && !m.isIdentity()) {
                    // rectStaysRect is false for skews and for rotations that are not multiples of
                    // 90 degrees. The corners of the target then lie outside the content, so the
                    // target is forced to ARGB_8888 and anti-aliased drawing is turned on.
                    boolean transformed = !m.rectStaysRect();
                    RectF deviceR = new RectF();
                    m.mapRect(deviceR, dstR);
                    int neww = Math.round(deviceR.width());
                    int newh = Math.round(deviceR.height());

                    newBitmap = obtainPooledBitmap(neww, newh, transformed ? Bitmap.Config.ARGB_8888 : newConfig);
                    if (newBitmap != null) {
                        newBitmap.setHasAlpha(transformed || source.hasAlpha());
                    }

                    // Translating by the mapped rectangle's top-left corner, after the matrix is
                    // applied, moves content mapped to negative coordinates (for example by a
                    // rotation) back to the bitmap's 0,0 origin.
                    canvas.translate(-deviceR.left, -deviceR.top);
                    canvas.concat(m);
                    paint = new Paint();
                    paint.setFilterBitmap(filter);

                    if (transformed) {
                        paint.setAntiAlias(true);
                    }
                } else {
                    newBitmap = obtainPooledBitmap(width, height, newConfig);
                    if (newBitmap != null) {
                        newBitmap.setHasAlpha(source.hasAlpha());
                    }
                }

                // Copies density and premultiplied state from the source before drawing. Clearing
                // the canvas's bitmap afterwards detaches the canvas from the bitmap that is
                // returned.
                if (newBitmap != null) {
                    newBitmap.setDensity(source.getDensity());
                    newBitmap.setHasAlpha(source.hasAlpha());
                    newBitmap.setPremultiplied(source.isPremultiplied());

                    canvas.setBitmap(newBitmap);
                    canvas.drawBitmap(source, srcR, dstR, paint);
                    canvas.setBitmap(null);
                    bitmap = newBitmap;
                }
            }
        }
        // Reached on API 26 and up, and whenever the pool returned no bitmap below it.
        if (bitmap == null) {
            // fallback to original method.
            bitmap = Bitmap.createBitmap(source, x, y, width, height, m, filter);
        }
        return bitmap;
    }

    /**
     * Returns null whenever ImageCompressor2 supplies no allocator, so every caller needs its own
     * fallback.
     */
    private static Bitmap obtainPooledBitmap(int width, int height, Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_4444) {
            // ARGB_4444 bitmaps are never taken from the pool
            return null;
        }
        JpegTurbo.BitmapProvider provider = ImageCompressor2.createBitmapAllocator();
        if (provider != null) {
            return provider.createBitmap(width, height, config);
        }
        return null;
    }

    /**
     * Draws the whole source through a scale matrix. For example, 400x300 to 200x150 sets the
     * scale to 0.5 by 0.5. When the size already matches, the matrix stays identity, so below API
     * 26 an immutable source is returned as the same object.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height, boolean filter) {
        Matrix mtx = new Matrix();
        int w = source.getWidth();
        int h = source.getHeight();
        if (w != width || h != height) {
            mtx.setScale((float) width / w, (float) height / h);
        }
        return CameraBitmapUtils.cropBitmapWithMatrix(source, 0, 0, w, h, mtx, filter);
    }

    /** As Bitmap.createScaledBitmap(source, width, height, filter) (the name ImageCacheLoader, ImageCompressor and ProImageUtils use). */
    public static Bitmap createScaledBitmap(Bitmap source, int width, int height, boolean filter) {
        return scaleBitmap(source, width, height, filter);
    }

    /** As Bitmap.createBitmap(source, x, y, width, height, m, filter) (the name LicenseImageRotator and ProImageUtils use). */
    public static Bitmap createTransformedBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        return cropBitmapWithMatrix(source, x, y, width, height, m, filter);
    }

    /**
     * Decodes a file for a thumbnail of sideLength px: sample-size decoding keeps the short side
     * (with fillScale) or the long side (without) at sideLength or more, and with fillScale the
     * result is then scaled so its short side is exactly sideLength, to fill a square cell.
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(String path, int sideLength, boolean fillScale) {
        if (TextUtils.isEmpty(path) || sideLength <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode fills in sizes without pixels. A size of zero or less means the
        // file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int side = fillScale ? Math.min(options.outWidth, options.outHeight) : Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles the sample size while halving the side once more still reaches sideLength. With
        // fillScale, a 4000x3000 image and sideLength 500 use side 3000: the size goes 1 to 2 to
        // 4, then stops because 3000/8 = 375 is below 500, so the image decodes at 1000x750.
        while (side / (sampleSize * 2) >= sideLength) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !fillScale) {
            return bitmap;
        }
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (shortSide <= sideLength) {
            return bitmap;
        }
        // In that example the scale is 500/750, so 1000x750 becomes 667x500. Each side is clamped
        // to at least 1 px.
        float scale = sideLength / (float) shortSide;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return its input unchanged when no resize is needed, so the input
        // is recycled only when a distinct bitmap came back.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Decodes with the default 2000 bound and without the RGB_565 option.
     */
    public static Bitmap loadBitmap(@NonNull String path) {
        return loadBitmapWithSize(path, 2000, false);
    }

    /**
     * The decoder is picked in order: ImageDecoder2 on whitelisted devices, then ImageCompressor2
     * below API 26 for jpg/jpeg paths while the CMS switch reads "1" (its default), then
     * LegacyImageUtils. The ImageCompressor2 path does not receive decode565.
     */
    public static Bitmap loadBitmapWithSize(@NonNull String path, long maxSize, boolean decode565) {

        // 第一步: 如果是添加白名单机型, 则后续均走这块逻辑
        if (ImageDecoder2.isPaintWhiteListDevice()) {
            return ImageDecoder2.decodeBitmapAdaptive(path, maxSize, decode565);
        }

        boolean isJpg;
        if (TextUtils.isEmpty(path)) {
            isJpg = false;
        } else {
            // The extension test ignores case and matches any path ending in those letters,
            // whether or not a dot comes before them.
            isJpg = path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("jpeg");
        }
        //cms有开关控制并且是jpg走jpegturbo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && isJpg && "1".equals(CMSService.getInstance().getParamConfig("cms_enbale_decode_native_bitmap", "1"))) {
            // The one-element int array is passed for the decoder to use, and its contents are not
            // read afterwards.
            return ImageCompressor2.decodeScaledFile(path, maxSize, true, new int[1], ImageCompressor2.createBitmapAllocator());
        }
        return LegacyImageUtils.decodeBitmapWithSampleSize(path, maxSize, null, decode565);
    }

    /**
     * Decodes a file with its short side reduced toward maxSize. Any exception, or an empty path
     * on the BitmapFactory path, returns null. On whitelisted devices, PNGs are decoded by
     * BitmapFactoryUtils and other formats from the file bytes by ImageCompressor2, with a
     * fractional scale and the EXIF angle. Other devices apply the same JPEG switch as
     * loadBitmapWithSize, then use BitmapFactoryUtils with the result rotated by its EXIF angle.
     */
    public static Bitmap decodeBitmapFile(@NonNull String path, long maxSize, boolean decode565) {
        if (ImageDecoder2.isPaintWhiteListDevice()) {
            try {
                // 获取图片信息
                BitmapFactory.Options boundOptions = new BitmapFactory.Options();
                boundOptions.inJustDecodeBounds = true;
                BitmapFactoryUtils.decodeFile(null, BitmapFactoryUtils.defaultMode, path, boundOptions, 0f, 0f, false);
                int shortSideSize = Math.min(boundOptions.outHeight, boundOptions.outWidth);
                // 首先确定是否为 png 图
                boolean isPng = !TextUtils.isEmpty(path) && path.toLowerCase().endsWith("png");
                int exifRotation = ImageUtils2.getExifRotation(path);
                if (isPng) {
                    boundOptions.inJustDecodeBounds = false;
                    // 根据压缩图片要求判读需要降低的解析度, 可以设置高精度解压, RGB565是默认精度的1/2
                    boundOptions.inPreferredConfig = decode565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
                    // A maxSize of -1 turns subsampling off for PNGs.
                    if (maxSize != -1 && maxSize < shortSideSize) {
                        boundOptions.inSampleSize = Math.max(Math.round(shortSideSize / (maxSize * 1f)), 3);
                    }
                    Bitmap decodedFileBitmap = BitmapFactoryUtils.decodeFile(null, BitmapFactoryUtils.defaultMode, path, boundOptions, 0f, 0f, false);
                    if (exifRotation != 0) {
                        Bitmap rotateBitmap = ImageUtils2.rotateBitmap(decodedFileBitmap, exifRotation);
                        decodedFileBitmap.recycle();
                        return rotateBitmap;
                    } else {
                        return decodedFileBitmap;
                    }
                } else {
                    float scaleRatio = 1.0F;
                    // Non-PNG files are scaled by a ratio rather than a sample size. A short side
                    // of 3000 with maxSize 2000 gives 0.6667, and a short side already within
                    // maxSize keeps 1.0.
                    if (maxSize < shortSideSize) {
                        scaleRatio = maxSize / (shortSideSize * 1f);
                    }
                    // A negative EXIF angle is shifted into the positive range before it reaches
                    // the byte decoder, so -90 becomes 270.
                    if (exifRotation < 0) {
                        exifRotation += 360;
                    }
                    byte[] fileBytes = FileUtils3.readFileBytesAt(path);
                    return ImageCompressor2.decodeScaledBytes(fileBytes, scaleRatio, exifRotation, true, null);
                }
            } catch (Exception e) {
                return null;
            }
        }
        boolean isJpg;
        if (TextUtils.isEmpty(path)) {
            isJpg = false;
        } else {
            isJpg = path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("jpeg");
        }
        //cms有开关控制并且是jpg走jpegturbo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && isJpg && "1".equals(CMSService.getInstance().getParamConfig("cms_enbale_decode_native_bitmap", "1"))) {
            return ImageCompressor2.decodeScaledFile(path, maxSize, false, new int[1], ImageCompressor2.createBitmapAllocator());
        }
        try {
            if (!TextUtils.isEmpty(path)) {
                BitmapFactory.Options boundOptions = new BitmapFactory.Options();
                boundOptions.inJustDecodeBounds = true;
                BitmapFactoryUtils.decodeFile(null, BitmapFactoryUtils.defaultMode, path, boundOptions, 0f, 0f, false);
                int shortSideSize = Math.min(boundOptions.outHeight, boundOptions.outWidth);

                // The sample size is the rounded ratio of short side to maxSize. A short side of
                // 3000 with maxSize 2000 rounds 1.5 to 2, which gives a short side of about 1500.
                // A maxSize of 0 or less skips subsampling.
                if (shortSideSize > maxSize && maxSize > 0) {
                    boundOptions.inSampleSize = Math.round(shortSideSize / (maxSize * 1f));
                }

                boundOptions.inJustDecodeBounds = false;
                boundOptions.inPreferredConfig = (decode565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
                Bitmap bitmap = BitmapFactoryUtils.decodeFile(null, BitmapFactoryUtils.defaultMode, path, boundOptions, 0f, 0f, false);
                int orientationDegrees = ImageUtils2.getExifRotation(path);
                // A failed decode skips rotation and returns null.
                if (orientationDegrees != 0 && bitmap != null) {
                    Bitmap rotateBitmap = ImageUtils2.rotateBitmap(bitmap, orientationDegrees);
                    bitmap.recycle();
                    bitmap = rotateBitmap;
                }

                return bitmap;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /** As decodeBitmapFile (the name CyleRioSaveTask, PicturesPdfCreator, ImageMgrItemView and the camera JS API call). */
    public static Bitmap decodeBitmap(@NonNull String path, long maxSize, boolean decode565) {
        return decodeBitmapFile(path, maxSize, decode565);
    }

    /** Decodes a file for display with the 2000 bound loadBitmap uses, rotated by its EXIF angle. */
    public static Bitmap decodeBitmap(@NonNull String path) {
        return decodeBitmapFile(path, 2000, false);
    }

    /**
     * Writes the bitmap as a JPEG named after the cache id into the app's cache directory and
     * returns its path; null when the save fails.
     */
    public static String saveBitmap(Bitmap bitmap, String cacheId) {
        // Any Throwable from compressing, creating the file or writing it, including an Error,
        // makes this method return null instead of a path.
        try {
            byte[] data = ImageCompressor2.compressJpeg(bitmap, 1, false);
            File file = FileUtils3.createFile(AppContextHolder.getContext().getCacheDir() + "/bitmap_cache/" + cacheId + ".jpg");
            FileUtils3.writeBytes(file, data, false);
            return file.getAbsolutePath();
        } catch (Throwable e) {
            return null;
        }
    }

    /** As Bitmap.createBitmap(width, height, config), from the pool when it has one. */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return obtainBitmap(width, height, config);
    }

    /** As Bitmap.createBitmap(source, x, y, width, height, m, filter), drawn into a pooled bitmap. */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        return cropBitmapWithMatrix(source, x, y, width, height, m, filter);
    }
}
