/*
 * Shrinks images from a bitmap, a file or a byte array into JPEG temp files until the short side
 * and the byte size fit the caller's limits. It returns an ImageRecord with the path and
 * dimensions. Every entry point ends in compressData, which writes the bytes as they are or
 * subsamples, scales, re-encodes and recurses. On its tenth call it writes whatever it has.
 * compressFile first downsamples large files through decodeSampledBitmap and then applies the EXIF
 * rotation to the result. Two PNG helpers encode a bitmap losslessly to bytes or to a file.
 */
package app.image3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.io2.IoUtils2;
import app.context2.Logger2;
import app.file2.FileUtils3;
import app.image2.ImageUtils2;
import app.sysinfo.ScreenUtil;
import crash.log.StatLogger;

import com.uc.sdk.cms.CMSService;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.brivanix.utils.ImageRecord;
import com.alrivik.brivanix.utils.ImageSaver;
import com.ucweb.common.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class ImageCompressor {

    /**
     * Caches the temp directory with a trailing separator. It is null until the first
     * newTempFilePath call, or again after directory creation reported 5.
     */
    private static String tempDir;

    /**
     * Builds dir + millis + "_" + temp + "_" + random + "_temp.jpg". For example, temp 2 with
     * random 37 gives a name ending in _2_37_temp.jpg.
     */
    public static String newTempFilePath(int temp) {
        String dir = tempDir;
        if (TextUtils.isEmpty(dir)) {
            dir = FreePathConfig.getExternalAppSubDirPath("pic_compress_temp") + File.separator;
            tempDir = dir;
            // A result of 5 clears the cache so the next call resolves the directory again. This
            // call still returns a path under dir.
            if (FileUtils3.ensureDirectory(dir) == 5) {
                tempDir = null;
            }
        }
        // Math.random() * 100 + 1 lies in [1, 101), so the cast gives 1 to 100. This lowers the
        // chance that two calls in the same millisecond with the same temp get the same name.
        int rand = (int) (Math.random() * 100 + 1);
        return dir + System.currentTimeMillis() + "_" + temp + "_" + rand + "_temp.jpg";
    }

    /**
     * 压缩bitmap
     *
     * @param bitmap 原始bitmap，调用方可能需要回收
     */
    public static ImageRecord compressBitmap(Bitmap bitmap, long maxData, int targetWidth,
                                             int maxWidth, float defaultScale, float compressQuality) {
        if (bitmap == null) {
            return null;
        }
        try {
            // The bitmap is encoded once at full quality so compressData can work on bytes. The
            // caller keeps ownership and must recycle it.
            byte[] data = ImageCompressor2.compressJpeg(bitmap, 1.0f, false);
            // Argument order shifts here: targetWidth becomes compressData's short-side target,
            // and defaultScale becomes its fallback scale factor.
            return compressData(data, maxData, targetWidth, maxWidth, defaultScale,
                    compressQuality, 0);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return null;
    }

    /**
     * 压缩file
     *
     * @param filePath file path
     */
    public static ImageRecord compressFile(@NonNull final String filePath, long maxData,
                                           float defaultScale, float compressQuality,
                                           int targetWidth, int maxWidth, boolean needRotation) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            //压缩完成后 图片方向可能会有问题 要纠正一下
            final int degrees = ImageUtils2.getExifRotation(filePath);
            // This is null when no downsampling is needed or the file is missing. In that case the
            // raw file bytes are compressed below instead.
            Bitmap bitmap = decodeSampledBitmap(filePath, maxData, targetWidth);
            byte[] data = null;
            if (bitmap != null) {
                data = ImageCompressor2.compressJpeg(bitmap, 1.0f, true);
            }
            ImageRecord imageRecord;
            if (data != null) {
                imageRecord = compressData(data, maxData, targetWidth, maxWidth, defaultScale, compressQuality, 0);

            } else {
                // Empty or unreadable bytes make compressData return null, and the method then
                // returns null.
                imageRecord = compressData(FileUtils3.readBytes(filePath), maxData, targetWidth, maxWidth, defaultScale,
                        compressQuality, 0);
            }
            if (imageRecord != null && !TextUtils.isEmpty(imageRecord.path)) {
                if (degrees != 0) {
                    // The compressed output is decoded again and rotated by the EXIF angle read
                    // before compression.
                    Bitmap temp = BitmapFactory.decodeFile(imageRecord.path);
                    // A negative angle skips the rotation, but the image is still saved again at
                    // quality 0.8 with a fresh record.
                    if (temp != null && degrees > 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        temp = CameraBitmapUtils.createBitmap(temp, 0, 0, temp.getWidth(),
                                temp.getHeight(), matrix, false);
                    }
                    String path = newTempFilePath(0);
                    if (ImageSaver.saveJpeg(temp, path, 0.8f) != null) {
                        final int width = temp.getWidth();
                        final int height = temp.getHeight();
                        ImageRecord record = new ImageRecord();
                        record.width = width;
                        record.height = height;
                        record.path = path;
                        record.ready = true;
                        imageRecord = record;
                    } else {
                        // If saving the rotated copy fails, the whole call returns null rather
                        // than the unrotated result.
                        imageRecord = null;
                    }
                }
                return imageRecord;
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return null;
    }


    /**
     * 压缩byte数组
     *
     * @param data 图片数据，不回收
     */
    public static ImageRecord compressBytes(byte[] data, long maxData, int defaultScale,
                                            int maxWidth, float compressFactorWidthOrHeight, float compressQuality) {
        // Null or empty input returns null before any decoding.
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return compressData(data, maxData, defaultScale, maxWidth, compressFactorWidthOrHeight,
                    compressQuality, 0);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return null;
    }

    /**
     * Recursive core of the class. defaultScale is the target short side in pixels, a non-positive
     * maxData-independent target means no size limit, and temp counts the depth and goes into file
     * names.
     */
    private static ImageRecord compressData(byte[] data, long maxData, int defaultScale,
                                            int maxWidth, float compressFactorWidthOrHeight,
                                            float compressQuality, int temp) {
        try {
            if (data == null || data.length == 0) {
                return null;
            }
            int w;
            int h;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This decodes bounds only: it fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int shortSide = Math.min(options.outHeight, options.outWidth);
            int longSide = Math.max(options.outHeight, options.outWidth);
            if (maxWidth > 0) {
                // A positive maxWidth caps the long side, turned into a short-side target. For
                // example, 4000x3000 with maxWidth 2000 gives 2000*3000/4000 = 1500. The long cast
                // keeps the product from overflowing int.
                defaultScale = (int) (maxWidth * (long) shortSide / longSide);
            }
            // A 20-pixel tolerance applies. With target 1500, a short side of 1520 already counts
            // as small enough.
            boolean miniSize = defaultScale <= 0 || shortSide <= 20 + defaultScale;
            boolean miniData = data.length <= maxData;
            // 限制压缩次数为10
            if ((miniSize && miniData) || temp >= 9) {
                String newFile = newTempFilePath(temp);
                File f = new File(newFile);
                FileUtils3.writeBytes(f, data, false);
                w = options.outWidth;
                h = options.outHeight;
                String path = f.getAbsolutePath();
                StatLogger.getInstance().logNative(String.format(Locale.CHINA, "compress file %s result ( size:%d, width:%d, height:%d ) ", f.getName(), f.length(),
                        options.outWidth, options.outHeight));
                ImageRecord record = new ImageRecord();
                record.width = w;
                record.height = h;
                record.path = path;
                record.ready = true;
                return record;
            }
            options.inJustDecodeBounds = false;
            if (defaultScale > 0) {
                // The sample size is floor(short side / target). For example, 3600 / 1500 gives 2,
                // and BitmapFactory uses a power of two not above it. A result of 0 or 1 decodes
                // at full size.
                options.inSampleSize = (int) Math.floor((float) shortSide / defaultScale);
            } else {
                options.inSampleSize = 1;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // A failed decode leaves bitmap null, and the method then falls through to return
            // null.
            w = bitmap == null ? 0 : bitmap.getWidth();
            h = bitmap == null ? 0 : bitmap.getHeight();
            if (bitmap != null) {
                StatLogger.getInstance().logNative(String.format(Locale.CHINA, "begin compress ( size:%d, width:%d, height:%d ) ", data.length, w, h));
                float scale = compressFactorWidthOrHeight;
                if (!miniSize && defaultScale > 0) {
                    // The scale is recomputed against the actual decoded size. For example, 3600
                    // sampled by 2 gives 1800, and 1500/1800 is about 0.83, which brings the short
                    // side back to 1500. When only the byte size is over, the caller's factor is
                    // used instead.
                    scale = (1.0f * defaultScale) / Math.min(bitmap.getWidth(), bitmap.getHeight());
                }
                // A scale of 1 or more never enlarges; the bitmap is only re-encoded.
                if (scale < 1) {
                    // The CMS parameter decides whether scaling filters pixels. The default is
                    // "1", which means on.
                    boolean filter = "1".equalsIgnoreCase(
                            CMSService.getInstance().getParamConfig("cms_bitmap_scale_filter_param", "1"));
                    Bitmap resized = CameraBitmapUtils.createScaledBitmap(bitmap, (int) Math.floor(scale * bitmap.getWidth()),
                            (int) Math.floor(scale * bitmap.getHeight()), filter);
                    // The source is recycled only when scaling returned a different bitmap, so the
                    // bitmap that is kept is never freed.
                    if (resized != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = resized;
                }
                byte[] dataNew = ImageCompressor2.compressJpeg(bitmap, compressQuality, true);
                // This test is strict, while the first pass accepts data equal to maxData. A
                // re-encoded result must be smaller than maxData.
                if (dataNew.length < maxData) {
                    String newFile = newTempFilePath(temp);
                    w = bitmap.getWidth();
                    h = bitmap.getHeight();
                    File f = new File(newFile);
                    FileUtils3.writeBytes(f, dataNew, false);
                    String path = f.getAbsolutePath();
                    ImageRecord record = new ImageRecord();
                    record.width = w;
                    record.height = h;
                    record.path = path;
                    record.ready = true;
                    StatLogger.getInstance().logNative(String.format(Locale.CHINA, "compress file %s result ( size:%d, width:%d, height:%d ) ", record.path, f.length(),
                            record.width, record.height));
                    return record;
                }
                // Oversized output is fed back with the same limits and depth + 1, so each round
                // subsamples, scales and encodes again.
                return compressData(dataNew, maxData, defaultScale, maxWidth, compressFactorWidthOrHeight,
                        compressQuality, temp + 1);
            }
        } catch (Throwable e) {
            Logger2.error("", e);
            if (e instanceof OutOfMemoryError) {
                SystemUtil.releaseMemory(0L);
            }
        }
        return null;
    }

    /**
     * 按照 {@code maxWidth} 做尺寸预处理
     *
     * @param filePath  图片路径
     * @param maxData   最大压缩大小
     * @param maxWidth  图片最大宽高, maxWidth <=0 时使用屏幕尺寸
     * @return bitmap The resulting bitmap, or null if no downsampling is needed
     *         or it could not be decoded.
     * @throws Exception
     */
    public static Bitmap decodeSampledBitmap(String filePath, long maxData, int maxWidth) throws Exception {
        // A missing file returns null, so compressFile then falls back to reading the file's
        // bytes.
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }
        BitmapFactory.Options optn = new BitmapFactory.Options();
        optn.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), optn);
        // 当图片长宽小于目标尺寸时跳过
        boolean skip = Math.min(optn.outHeight, optn.outWidth) <= maxWidth || maxWidth <= 0;
        // 当尺寸在允许的范围内，且大小不超过 maxData 的三倍时，跳过
        if (f.length() > maxData*3 || !skip) {
            if (maxWidth <= 0) {
                // A non-positive maxWidth is replaced by the smaller screen dimension.
                maxWidth = Math.min(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            }
            Bitmap result;
            int width = optn.outWidth;
            int height = optn.outHeight;
            int shortSide = Math.min(width, height);
            if (shortSide > maxWidth) {
                float sampleRatio = (shortSide * 1.0F) / maxWidth;
                // The ratio is truncated. For example, short side 3000 with max 1080 gives 2.77,
                // which becomes 2. When the short side fits, inSampleSize keeps its default.
                optn.inSampleSize = (int) sampleRatio;
            }
            // Only a reduction of at least 2 decodes pixels. Smaller ratios return null, and the
            // caller then encodes the raw file.
            if (optn.inSampleSize > 1) {
                optn.inJustDecodeBounds = false;
                result = BitmapFactory.decodeFile(f.getAbsolutePath(), optn);
                String.format("pre process big file %s  ( size:%d, width:%d, height:%d ) " +
                                "  inSample : %d ", f.getName(), f.length(),
                        optn.outWidth, optn.outHeight, optn.inSampleSize);
                //同时也是上游需要回收的对象;
                return result;

            }
        }
        return null;
    }

    /**
     * Null or already recycled bitmaps return null.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] temp = baos.toByteArray();
            // The bitmap is recycled only after encoding succeeded. If an exception is thrown, it
            // stays alive and the caller still owns it.
            if (isRecycle) {
                bitmap.recycle();
            }
            return temp;
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            // The stream is closed on every path. Closing has no effect on an in-memory stream but
            // keeps the pattern uniform.
            IoUtils2.closeQuietly(baos);
        }
        return null;
    }

    /**
     * Writes the bitmap as PNG, replacing any existing file content. It returns false for a null
     * or recycled bitmap or when writing throws.
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, File file,
                                          boolean isRecycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            // As in bitmapToPngBytes, the bitmap is recycled only when the write did not throw.
            if (isRecycle) {
                bitmap.recycle();
            }
            return true;
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils2.closeQuietly(fos);
        }

        return false;
    }

}
