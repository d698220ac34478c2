/*
 * Bitmap helpers that encode bitmaps as JPEG into files or into cache entries that live for one
 * day, classify images with extreme sizes, and decode files or byte arrays at reduced size, whole
 * or by region, then rotate or mirror them. The decoders share one pattern: a bounds-only pass, an
 * inSampleSize derived from the shorter or longer side and maxSide, the real decode, then a
 * rotation that recycles the unrotated bitmap once it is replaced. Many methods catch failures and
 * return null, so callers must check the result.
 */
package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import appenv.AppEnvironment;
import app.image3.ImageCompressor2;
import app.file2.FileUtils3;
import app.image2.ImageUtils2;

import java.io.File;

public class ProImageUtils {

    /**
     * Encodes with quality argument 1 and writes to filePath through FileUtils3.createFile;
     * returns the absolute path, or null if anything throws.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String filePath) {
        try {
            byte[] data = ImageCompressor2.compressJpeg(bitmap, 1, false);
            File file = FileUtils3.createFile(filePath);
            FileUtils3.writeBytes(file, data, false);
            return file.getAbsolutePath();
        } catch (Throwable e) {
            return null;
        }

    }

    /**
     * 判断一个文件路径的文件，是否含有极端分辨率。分为两类：
     * <p>
     * 类型1：纵横比大于3且长边超过屏幕的长图
     * <p>
     * 类型2：总像素大于16000x4000的图
     *
     * @return -1 表示总像素过大，1 表示属于类型1的长图，否则为 0
     */
    public static int needsDownsample(String filePath) {
        // An empty path returns 0 before any decode.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryUtils.decodeFile(null, BitmapFactoryUtils.defaultMode, filePath, options, 0f, 0f, false);
        // The sides are sorted so the test ignores orientation. The pixel limit is 16000 * 4000 =
        // 64,000,000, so 10000x8000 (80,000,000) returns -1.
        final int width = Math.max(options.outHeight, options.outWidth);
        final int height = Math.min(options.outHeight, options.outWidth);
        if (width == 0 || height == 0) {
            return 0;
        }
        if (width * height > 16000 * 4000) {
            return -1;
        }

        // The ratio uses integer division, so the long side must be at least four times the short
        // side: 4000x1000 gives 4 and can return 1, while 3500x1000 gives 3 and returns 0. The
        // long side must also exceed the larger screen dimension.
        DisplayMetrics displayMetrics = AppEnvironment.displayMetrics;
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // 类型1：纵横比大于3的长图
        if (width / height > 3 && width > Math.max(screenHeight, screenWidth)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Decodes the source through ImageCompressor2.decodeFileDefault with -1 and a throwaway
     * one-element array, then writes it as JPEG at the given quality; returns null on any failure.
     */
    public static File compressBitmapToFile(String imagePath, String destFilePath, float quality) {
        try {
            Bitmap sourceBitmap = ImageCompressor2.decodeFileDefault(imagePath, -1, new int[1]);
            byte[] data = ImageCompressor2.compressJpeg(sourceBitmap, quality, true);
            File file = FileUtils3.createFile(destFilePath);
            FileUtils3.writeBytes(file, data, false);
            return file;
        } catch (Throwable tr) {
            return null;
        }
    }

    /**
     * Stores at quality argument 1 under a fresh temp path from the "common" saver.
     */
    public static CacheItem.SmartImageCache saveToCommonCache(Bitmap bitmap) {
        return saveToCache(bitmap, 1, TempImageSaver.forBusiness("common").newTempFilePath());
    }

    /**
     * Writes the JPEG, then registers a cache entry with a TTL of 24 * 60 * 60 * 1000 = 86,400,000
     * ms and a key from ImageSourceCacher.generateKey. A failure at any step is logged, reported
     * and returned as null, and the file may already be written when registration is what failed.
     */
    public static CacheItem.SmartImageCache saveToCache(Bitmap bitmap, float quality, String destFilePath) {
        try {
            byte[] data = ImageCompressor2.compressJpeg(bitmap, quality, false);
            File file = FileUtils3.createFile(destFilePath);
            FileUtils3.writeBytes(file, data, false);
            CacheItem.SmartImageCache item = new CacheItem.SmartImageCache();
            item.setTtl(24 * 60 * 60 * 1000L);
            item.setPath(file.getAbsolutePath());
            item.setKey(ImageSourceCacher.generateKey());
            CacheManager.getInstance().getCacher().put(item);
            return item;
        } catch (Throwable e) {
            ULog.e("ProImageUtils", e.toString());
            ExceptionReporter.report(e);
            return null;
        }
    }

    /**
     * Works like the common variant but at quality argument 0.88 and with the legacy temp path of
     * the "common_private" saver.
     */
    public static CacheItem.SmartImageCache saveToPrivateCache(Bitmap bitmap) {
        return saveToCache(bitmap, 0.88f, TempImageSaver.forBusiness("common_private").getTempPathLegacy());
    }

    /** O 及以上将非 ARGB_8888 的 bitmap 转为 ARGB_8888 */
    public static Bitmap ensureArgb8888(Bitmap src) {
        // Below Android O, for null, or when the bitmap is already ARGB_8888, the input is
        // returned as is. Otherwise it is drawn onto a new ARGB_8888 bitmap, and the source is
        // left for the caller to recycle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return src;
        if (src == null || src.getConfig() == Bitmap.Config.ARGB_8888) return src;
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, new Matrix(), new Paint());
        return dst;
    }

    /**
     * Shrinks only when the shorter side exceeds targetMin: 3000x2000 with target 1000 scales by
     * 0.5 to 1500x1000 and recycles the source. Otherwise the same bitmap comes back.
     */
    private static Bitmap scaleToMinSide(Bitmap src, long targetMin) {
        int w = src.getWidth();
        int h = src.getHeight();
        int min = Math.min(w, h);
        if (min > targetMin) {
            float scale = (targetMin * 1.0f) / min;
            Bitmap scaled = CameraBitmapUtils.createScaledBitmap(src, (int) (w * scale), (int) (h * scale), false);
            src.recycle();
            return scaled;
        }
        return src;
    }
    public static Bitmap decodeRotated(String path, int degrees) {
        return CameraBitmapUtils.decodeBitmapFile(path, degrees, false);
    }
    /** Decodes the file with its longer side at most maxSide (the name most callers use); null on failure. */
    public static Bitmap decodeBitmap(String path, long maxSide) {
        return decodeScaled(path, maxSide);
    }
    /** Loads the image with its longer side at most maxSide, decoded as RGB_565 when decode565 is set; null on failure. */
    public static Bitmap loadBitmap(String path, long maxSide, boolean decode565) {
        try { return CameraBitmapUtils.loadBitmapWithSize(path, maxSide, decode565); }
        catch (Exception e) { return null; }
    }
    public static Bitmap decodeScaled(String path, long maxSide) {
        try { return CameraBitmapUtils.decodeBitmapFile(path, maxSide, false); }
        catch (Exception e) { return null; }
    }
    /**
     * The unrotated bitmap is recycled once the rotated copy exists; a failed decode returns null
     * before any rotation.
     */
    public static Bitmap decodeScaledRotated(String path, long maxSide, int rotation) {
        try {
            Bitmap bm = decodeScaled(path, maxSide);
            if (bm == null) return null;
            if (rotation != 0) { Bitmap r = ImageUtils2.rotateBitmap(bm, rotation); bm.recycle(); bm = r; }
            return bm;
        } catch (Exception e) { return null; }
    }
    public static Bitmap decodeBytesScaled(byte[] data, long maxSide, int rotation) {
        try {
            // Null or empty data gives null. Sampling keys on the shorter side: 4000x3000 with
            // maxSide 1000 gives round(3000 / 1000) = 3, and a shorter side at or below maxSide
            // leaves the default.
            if (data == null || data.length == 0) return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int min = Math.min(opts.outHeight, opts.outWidth);
            if (min > maxSide) opts.inSampleSize = Math.round((float) min / maxSide);
            opts.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if (rotation != 0 && bm != null) {
                Bitmap r = ImageUtils2.rotateBitmap(bm, rotation); bm.recycle(); bm = r;
            }
            return bm;
        } catch (Exception e) { return null; }
    }
    public static Bitmap decodeBytesMirrored(byte[] data, long maxSide, int rotation) {
        try {
            // Mirrors horizontally with a -1 x scale after the scaled, rotated decode and recycles
            // the intermediate. A null decode makes getWidth throw, and the catch turns that into
            // null.
            Bitmap bm = decodeBytesScaled(data, maxSide, rotation);
            Matrix m = new Matrix();
            m.postScale(-1, 1);
            Bitmap r = CameraBitmapUtils.createTransformedBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            bm.recycle();
            return r;
        } catch (Exception e) { return null; }
    }
    public static Bitmap decodeMutableScaled(String path, long maxSide) {
        try {
            // Works like decodeBytesScaled but reads from a file. A non-positive maxSide turns
            // sampling off, a mutable decode is requested, and the rotation comes from
            // ImageUtils2.getExifRotation instead of an argument.
            if (TextUtils.isEmpty(path)) return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int min = Math.min(opts.outHeight, opts.outWidth);
            if (maxSide > 0 && min > maxSide) opts.inSampleSize = Math.round((float) min / maxSide);
            opts.inJustDecodeBounds = false;
            opts.inMutable = true;
            Bitmap bm = BitmapFactory.decodeFile(path, opts);
            int rotation = ImageUtils2.getExifRotation(path);
            if (rotation != 0 && bm != null) {
                Bitmap r = ImageUtils2.rotateBitmap(bm, rotation); bm.recycle(); bm = r;
            }
            return bm;
        } catch (Exception e) { return null; }
    }
    /**
     * A thin entry into decodeRegionInternal that reads the file and fills info; the two
     * byte-array variants below differ only in source and in whether a DecodeInfo is passed.
     */
    public static Bitmap decodeRegionFromFile(@Nullable Rect region, @NonNull String path, long maxSide, DecodeInfo info, int rotation, boolean alwaysScale) {
        return decodeRegionInternal(region, null, path, info, maxSide, rotation, alwaysScale);
    }
    public static Bitmap decodeRegionFromBytes(@Nullable Rect region, @NonNull byte[] data, long maxSide, int rotation, boolean alwaysScale) {
        return decodeRegionInternal(region, data, null, null, maxSide, rotation, alwaysScale);
    }
    public static Bitmap decodeRegionFromBytesWithInfo(@Nullable Rect region, @NonNull byte[] data, long maxSide, DecodeInfo info, int rotation, boolean alwaysScale) {
        return decodeRegionInternal(region, data, null, info, maxSide, rotation, alwaysScale);
    }
    /**
     * Works like decodeRegionInternal for a file, but the region is given as fractions of the full
     * size: (0.25, 0, 0.75, 1) on a 4000x3000 image becomes Rect(1000, 0, 3000, 3000). A null
     * ratio decodes the whole image.
     */
    public static Bitmap decodeRegionByRatio(@Nullable RectF regionRatio, @NonNull String path, long maxSide, DecodeInfo info, int rotation, boolean alwaysScale) {
        try {
            if (TextUtils.isEmpty(path)) return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int oH = opts.outHeight, oW = opts.outWidth;
            if (info != null) { info.width = oW; info.height = oH; }
            int min = Math.min(oH, oW);
            if (maxSide > 0 && min > maxSide) opts.inSampleSize = Math.round((float) min / maxSide);
            else opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            BitmapRegionDecoder dec = BitmapRegionDecoder.newInstance(path, false);
            Rect r = null;
            if (regionRatio != null) { r = new Rect(); r.set((int)(regionRatio.left*oW),(int)(regionRatio.top*oH),(int)(regionRatio.right*oW),(int)(regionRatio.bottom*oH)); }
            Bitmap bm;
            // The region decoder is recycled in finally, so it is released even when decodeRegion
            // throws.
            try { bm = dec.decodeRegion(r == null ? new Rect(0,0,oW,oH) : r, opts); } finally { dec.recycle(); }
            // Rounding can leave the shorter side above maxSide: 1400 with maxSide 1000 gives
            // round(1.4) = 1. In that case alwaysScale scales the result to exactly maxSide.
            if (alwaysScale && Math.min(bm.getHeight(), bm.getWidth()) > maxSide) bm = scaleToMinSide(bm, maxSide);
            if (info != null) info.rotation = rotation;
            // rotateBitmap may return the same instance, so the input is recycled only when a new
            // bitmap came back.
            if (rotation != 0 && bm != null) { Bitmap b2 = ImageUtils2.rotateBitmap(bm, rotation); if (b2 != bm) bm.recycle(); bm = b2; }
            return bm;
        } catch (Exception e) { return null; }
    }
    public static Bitmap decodeRegionFromFileByMax(@Nullable Rect region, @NonNull String path, long maxSide, DecodeInfo info, int rotation, boolean alwaysScale) {
        return decodeRegionInternalByMax(region, null, path, info, maxSide, rotation, alwaysScale);
    }
    public static Bitmap decodeRegionFromBytesByMax(@Nullable Rect region, @NonNull byte[] data, long maxSide, DecodeInfo info, int rotation, boolean alwaysScale) {
        return decodeRegionInternalByMax(region, data, null, info, maxSide, rotation, alwaysScale);
    }

    /**
     * Shared region decoder. Data wins over path whenever it is non-null, and the region is in
     * full-resolution pixels. DecodeInfo receives the unsampled width and height plus the rotation
     * argument.
     */
    private static Bitmap decodeRegionInternal(@Nullable Rect region, byte[] data, String path, DecodeInfo info, long maxSide, int rotation, boolean alwaysScale) {
        try {
            // Returns null when neither a non-empty array nor a non-empty path is given.
            if ((data == null || data.length == 0) && TextUtils.isEmpty(path)) return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            if (data != null) BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            else BitmapFactory.decodeFile(path, opts);
            int oH = opts.outHeight, oW = opts.outWidth;
            if (info != null) { info.width = oW; info.height = oH; }
            int min = Math.min(oH, oW);
            if (maxSide > 0 && min > maxSide) opts.inSampleSize = Math.round((float) min / maxSide);
            else opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            BitmapRegionDecoder dec = data != null ? BitmapRegionDecoder.newInstance(data, 0, data.length, false)
                                                   : BitmapRegionDecoder.newInstance(path, false);
            // A null region means the whole image, using the size from the bounds pass.
            Rect r = region == null ? new Rect(0, 0, oW, oH) : region;
            Bitmap bm;
            try { bm = dec.decodeRegion(r, opts); } finally { dec.recycle(); }
            if (alwaysScale && Math.min(bm.getHeight(), bm.getWidth()) > maxSide) bm = scaleToMinSide(bm, maxSide);
            if (info != null) info.rotation = rotation;
            if (rotation != 0 && bm != null) { Bitmap b2 = ImageUtils2.rotateBitmap(bm, rotation); if (b2 != bm) bm.recycle(); bm = b2; }
            return bm;
        } catch (Exception e) { return null; }
    }
    /**
     * Follows the same steps as decodeRegionInternal, except that sampling keys on the longer side
     * and no exact scaling follows the decode; 4000x3000 with maxSide 1000 gives round(4.0) = 4.
     */
    private static Bitmap decodeRegionInternalByMax(@Nullable Rect region, byte[] data, String path, DecodeInfo info, long maxSide, int rotation, boolean alwaysScale) {
        try {
            if ((data == null || data.length == 0) && TextUtils.isEmpty(path)) return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            if (data != null) BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            else BitmapFactory.decodeFile(path, opts);
            int oH = opts.outHeight, oW = opts.outWidth;
            if (info != null) { info.width = oW; info.height = oH; }
            int max = Math.max(oH, oW);
            if (maxSide > 0 && max > maxSide) opts.inSampleSize = Math.round((float) max / maxSide);
            else opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            BitmapRegionDecoder dec = data != null ? BitmapRegionDecoder.newInstance(data, 0, data.length, false)
                                                   : BitmapRegionDecoder.newInstance(path, false);
            Rect r = region == null ? new Rect(0, 0, oW, oH) : region;
            Bitmap bm;
            try { bm = dec.decodeRegion(r, opts); } finally { dec.recycle(); }
            if (info != null) info.rotation = rotation;
            if (rotation != 0 && bm != null) { Bitmap b2 = ImageUtils2.rotateBitmap(bm, rotation); if (b2 != bm) bm.recycle(); bm = b2; }
            return bm;
        } catch (Exception e) { return null; }
    }

    /** {width, height} of the image file, read from its bounds only (the name most callers use). */
    public static int[] getImageSize(String path) {
        return getImageBounds(path);
    }

    /**
     * A bounds-only read, so no pixels are allocated; the pair is width then height as stored in
     * the file, with no rotation applied.
     */
    public static int[] getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Draws an opaque white rounded rectangle, then draws the bitmap with SRC_IN so only pixels
     * inside that shape remain. The mask must come first, since SRC_IN keeps source pixels only
     * where the destination already has alpha. The input bitmap is not recycled.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int radius) {
        if (bitmap == null) return null;
        try {
            Bitmap output = CameraBitmapUtils.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
            final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return output;
        } catch (Throwable e) { return null; }
    }

    /**
     * Filled by the region decoders: width and height are the full image bounds before sampling,
     * and rotation is the angle the caller passed.
     */
    public static class DecodeInfo {
        public int width;
        public int height;
        public int rotation;
    }

    /**
     * Writes to targetPath without FileUtils3.createFile and returns the path only if the file
     * exists afterwards.
     */
    public static String saveCompressedToPath(Bitmap bitmap, String targetPath, float quality) {
        try {
            byte[] data = ImageCompressor2.compressJpeg(bitmap, quality, false);
            FileUtils3.writeBytes(new File(targetPath), data, false);
            return FileUtils3.exists(targetPath) ? targetPath : null;
        } catch (Exception e) { return null; }
    }
    public static Bitmap cropToRatio(Bitmap bitmap, float targetRatio) {
        // Null or recycled input gives null.
        if (bitmap == null || bitmap.isRecycled()) return null;
        int newW, newH;
        // Keeps the side that is long relative to targetRatio and derives the other one. 2000x1000
        // with ratio 1.0 is wider (2.0 > 1.0), so the target is 2000x2000; 1000x2000 also gives
        // 2000x2000 through the other branch. The input is recycled only when a different bitmap
        // comes back.
        if ((float) bitmap.getWidth() / bitmap.getHeight() > targetRatio) {
            newW = bitmap.getWidth();
            newH = (int) (newW / targetRatio);
        } else {
            newH = bitmap.getHeight();
            newW = (int) (newH * targetRatio);
        }
        Bitmap bmp = CameraBitmapUtils.createScaledBitmap(bitmap, newW, newH, false);
        if (bmp != bitmap) bitmap.recycle();
        return bmp;
    }

    /**
     * Names the file by the current time through LegacyImageUtils.createTempFilePath, so the path
     * ends in .temp, or in .jpg under the test setting; any throwable gives null.
     */
    public static String saveToTempFile(Bitmap bitmap) {
        try {
            byte[] data = ImageCompressor2.compressJpeg(bitmap, 1, false);
            File file = FileUtils3.createFile(LegacyImageUtils.createTempFilePath(String.valueOf(System.currentTimeMillis())));
            FileUtils3.writeBytes(file, data, false);
            return file.getAbsolutePath();
        } catch (Throwable e) { return null; }
    }
}
