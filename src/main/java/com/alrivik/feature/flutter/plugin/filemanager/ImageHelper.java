/*
 * Reads image dimensions and orientation, shrinks images and video frames into JPEG thumbnails
 * under the app cache, and runs background work on a small shared pool. compressImage ties the
 * pieces together. It measures the file, picks a decode sample size from the rotated dimensions,
 * optionally center-crops through resizeBitmap, writes the JPEG with saveBitmapAsJpeg to the path
 * from getThumbnailFile, then copies selected EXIF tags across. The only shared state is the
 * lazily created executor; every other method works on its arguments alone.
 */
package com.alrivik.feature.flutter.plugin.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ucweb.common.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.flutter.filemanager.FileManagerThreadFactory;
import app.file2.FileUtils3;
import app.util5.Md5Utils;
import app.io2.IoUtils2;

public class ImageHelper {

    /**
     * Immutable raw pixel size plus a rotation in degrees; the oriented getters report the size as
     * it looks once that rotation is applied.
     */
    public static final class ImageOptions {
        private final int width;
        private final int height;
        private final int degrees;

        ImageOptions(int width, int height, int degrees) {
            this.width = width;
            this.height = height;
            this.degrees = degrees;
        }

        /**
         * For 90 or 270 degrees the sides swap: a 4000x3000 image at 90 reports oriented height
         * 4000 and oriented width 3000. Any other degree value, including 180, leaves them as
         * stored.
         */
        public int getOrientedHeight() {
            return (degrees == 90 || degrees == 270) ? width : height;
        }

        public int getOrientedWidth() {
            return (degrees == 90 || degrees == 270) ? height : width;
        }

        @NonNull
        @Override
        public String toString() {
            return "ImageOptions{" +
                    "width=" + width +
                    ", height=" + height +
                    ", degrees=" + degrees +
                    '}';
        }
    }

    /**
     * Writes at JPEG quality 80 and creates missing parent directories first. A null bitmap is
     * ignored and no file is written. A false return from compress becomes an IOException, and the
     * stream is closed whether or not writing succeeded.
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, File dest) throws IOException {
        if (bitmap == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null) {
                FileUtils3.makeDirs(parent.getAbsolutePath());
            }
            FileUtils3.prepareFile(dest);
            fileOutputStream = new FileOutputStream(dest);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG,
                    80, fileOutputStream)) {
                throw new IOException("Failed to compress bitmap into JPEG");
            }
        } finally {
            IoUtils2.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Copies only the listed tags that exist in the source, so tags absent there keep whatever the
     * destination already has. Orientation is among them, so a thumbnail decoded without rotation
     * still carries the source's rotation hint. Failures are only logged, leaving dest as it was
     * written.
     */
    private static void copyExifAttributes(File src, File dest) {
        try {
            // 使用AndroidX的ExifInterface读取exif
            final ExifInterface srcExif = new ExifInterface(src.getAbsolutePath());
            final ExifInterface destExif = new ExifInterface(dest.getAbsolutePath());
            final List<String> attrKeys = Arrays.asList(
                    ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_EXPOSURE_TIME,
                    ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, ExifInterface.TAG_GPS_ALTITUDE,
                    ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_FOCAL_LENGTH,
                    ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_WHITE_BALANCE,
                    ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_GPS_TIMESTAMP,
                    ExifInterface.TAG_DATETIME, ExifInterface.TAG_FLASH,
                    ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
                    ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
                    ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
                    ExifInterface.TAG_ORIENTATION);
            String value;
            for (final String attrKey : attrKeys) {
                value = srcExif.getAttribute(attrKey);
                if (value != null) {
                    destExif.setAttribute(attrKey, value);
                }
            }
            // saveAttributes rewrites dest in place; without it the setAttribute calls change only
            // the in-memory copy.
            destExif.saveAttributes();

        } catch (IOException e) {
            Log.e("ImageHelper", "Failed to preserve Exif information", e);
        }
    }

    /**
     * 通过Glide将bitmap居中裁剪缩放到目标尺寸
     *
     * @param context context
     * @param bitmap  原bitmap
     * @param width   目标宽度
     * @param height  目标高度
     * @return 目标bitmap，用完需要recycle
     */
    public static Bitmap resizeBitmap(Context context, Bitmap bitmap, int width, int height) {
        // Returns null on any failure, after logging the exception; callers must check for
        // null.
        Bitmap bmp = null;
        try {
            // Glide is fed encoded bytes rather than the Bitmap itself, so the bitmap is
            // re-encoded at quality 100 first.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            baos.close();
            // Both caches are disabled, so every call decodes fresh and no resized result is kept
            // by Glide. centerCrop scales the image to cover width x height and trims the
            // overflow.
            final RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .override(width, height);
            final Future<Bitmap> future = Glide.with(context)
                    .asBitmap().apply(options)
                    .load(b).submit();
            // Blocks the calling thread until Glide finishes. On an interrupt, the catch below
            // restores the thread's interrupt flag before logging.
            bmp = future.get();
        } catch (InterruptedException | ExecutionException | IOException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Log.e("ImageHelper", "Failed to resize bitmap", e);
        }
        return bmp;
    }

    /**
     * Created lazily under the class lock, so concurrent calls to executeTask share one pool.
     */
    private static volatile ExecutorService executor;

    /**
     * Tasks go on an unbounded queue, so execute never rejects for capacity. With core timeout
     * enabled, threads exit after 30 idle seconds and are recreated on demand.
     */
    public static void executeTask(final Runnable task) {
        if (executor == null) {
            synchronized (ImageHelper.class) {
                if (executor == null) {
                    // Uses half the CPU cores, clamped to 1..3: 8 cores give 3 threads, 4 give 2,
                    // and 1 core gives max(1, 0) = 1.
                    int cores = Math.min(Math.max(1, SystemUtil.getCpuCoreCount() / 2), 3);
                    final ThreadPoolExecutor executor = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new FileManagerThreadFactory());
                    executor.allowCoreThreadTimeOut(true);
                    ImageHelper.executor = executor;
                }
            }
        }
        executor.execute(task);
    }

    /**
     * The name is the MD5 hex of path-width-height, e.g. /x/a.jpg-200-100. Each requested size of
     * one source therefore gets its own file, and repeated requests hit the same one. The
     * directory is not created here; saveBitmapAsJpeg creates it on write.
     */
    public static File getThumbnailFile(Context context, String path, int width, int height) {
        final File dir = new File(context.getCacheDir(), "mediaThumbnails");
        return new File(dir, Md5Utils.stringMd5Hex(path + "-" + width + "-" + height));
    }

    /**
     * 获取图片文件的参数
     *
     * @param path 文件路径
     * @return 图片文件的宽度、高度及旋转角度，读取exif失败宽和高为-1
     */
    public static ImageHelper.ImageOptions readImageOptions(String path) {
        // Width and height stay -1 if reading fails before they are set; degrees defaults to 0.
        int width = -1, height = -1, degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
            height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);

            // Mirrored orientations map to the rotation they share: transpose to 90, vertical flip
            // to 180, transverse to 270. Normal, horizontal flip and unknown values keep 0.
            switch (exifInterface.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0)) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degrees = 270;
            }

            // When EXIF lacks dimensions, a bounds-only decode reads them from the file without
            // allocating pixels. If that decode fails too, BitmapFactory reports -1.
            if (width <= 0 || height <= 0) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                width = options.outWidth;
                height = options.outHeight;
            }
        } catch (Exception e) {
            // ignore
        }
        return new ImageOptions(width, height, degrees);
    }

    //返回压缩后的图片磁盘路径
    public static String compressImage(Context context, String imagePath, int width, int height) throws Exception {
        long time = SystemClock.uptimeMillis();
        File smallFile = null;
        File file = new File(imagePath);
        if (!file.exists()) {
            throw new Exception("file is not exists!");
        }

        // 读取旋转角度及宽高
        int degree = 0;
        // A missing or unreadable EXIF block is only logged and leaves degree at 0, so the image
        // is measured unrotated.
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            degree = exifInterface.getRotationDegrees();
        } catch (IOException ex) {
            Log.e("ImageCrop", "Failed to read a file " + imagePath, ex);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Rotation is used only to measure the image for sampling; the bitmap decoded below is not
        // rotated.
        ImageHelper.ImageOptions imageOptions = new ImageHelper.ImageOptions(options.outWidth, options.outHeight, degree);

        int sampleSize = 1;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int imageWidth = imageOptions.getOrientedWidth();
        int imageHeight = imageOptions.getOrientedHeight();
        // Odd sides are rounded up to even before sampling, e.g. 3001 becomes 3002.
        if (imageWidth % 2 == 1) {
            imageWidth++;
        }
        if (imageHeight % 2 == 1) {
            imageHeight++;
        }
        int longSide = Math.max(imageWidth, imageHeight);
        int shortSide = Math.min(imageWidth, imageHeight);

        // 按宽高比及长边选择采样率
        final float pictureRatio = (float) shortSide / longSide;
        if (pictureRatio <= 1 && pictureRatio > 0.5625) {
            if (longSide < 1664) {
                sampleSize = 1;
            } else if (longSide < 4990) {
                sampleSize = 2;
            } else if (longSide > 4990 && longSide < 10240) {
                sampleSize = 4;
            } else {
                sampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (pictureRatio <= 0.5625 && pictureRatio > 0.5) {
            sampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // For narrow images the allowed long side grows as the ratio shrinks. For example,
            // 12000x2000 gives ratio 0.1667, a limit of 1280/0.1667 = 7680, and a sample of
            // ceil(1.5625) = 2.
            sampleSize = (int) Math.ceil((double) longSide / (1280.0 / pictureRatio));
        }
        // BitmapFactory rounds a non-power-of-two sample down to a power of two, so 3 decodes like
        // 2 and 9 like 8.
        opts.inSampleSize = sampleSize;

        Bitmap result = BitmapFactory.decodeFile(imagePath, opts);
        if (result == null) {
            throw new Exception("sampleSize failed!");
        }
        // Resizing runs only when both target sides are positive. The sampled bitmap is recycled
        // at once because resizeBitmap returns a bitmap decoded separately from bytes, or null.
        if (width > 0 && height > 0) {
            Bitmap bmp = ImageHelper.resizeBitmap(context, result, width, height);
            result.recycle();
            result = bmp;
        }
        if (result == null) {
            throw new Exception("compress size failed!");
        }
        time = SystemClock.uptimeMillis() - time;
        try {
            // The cache name uses the requested width and height even when they are zero or
            // negative and no resize happened.
            smallFile = getThumbnailFile(context, imagePath, width, height);
            ImageHelper.saveBitmapAsJpeg(result, smallFile);
            copyExifAttributes(file, smallFile);
            return smallFile.getAbsolutePath();
        } catch (IOException exception) {
            Log.e("ImageHelper", "Failed to create a file ", exception);
            // A write failure yields an empty string, while earlier failures throw instead. The
            // finally recycles the bitmap whether the write succeeded or not.
            return "";
        } finally {
            result.recycle();
        }
    }
}
