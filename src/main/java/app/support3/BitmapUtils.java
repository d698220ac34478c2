/*
 * Helpers for bitmaps and files: measuring a bitmap's JPEG-encoded size, copying and moving files,
 * decoding a local image with power-of-two subsampling, fetching a remote image through Glide with
 * a blocking 10-second wait, and writing a bitmap in a format chosen from its alpha and the file
 * extension. Both loaders may hand their decoded bitmap to scaleBitmap, which recycles its input
 * whenever it returns a different bitmap, so only the returned bitmap stays usable. moveFile tries
 * a rename first, then an NIO copy on API 26 and above, then a stream copy; each copy path deletes
 * the source only after the copy succeeds.
 */
package app.support3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import app.glide.GlideApp;
import app.glide.GlideRequest;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.uc.util.base.assistant.ExceptionReporter;

import app.io2.IoUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

public class BitmapUtils {
    /**
     * Compresses at quality 100 into memory only to count the bytes, so each call costs a full
     * JPEG encode; a null bitmap or a thrown exception, which is reported, gives 0.
     */
    public static int jpegSize(Bitmap rawBitMap) {
        if (rawBitMap != null) {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                rawBitMap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                byte[] bytes = os.toByteArray();
                os.close();
                return bytes.length;
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
        return 0;
    }

    /**
     * Overwrites newPathName with a 4 KB buffered copy and returns false on any Exception,
     * including a missing source, in which case a partly written destination may remain; other
     * Throwables are rethrown after closing.
     */
    public static boolean copyFile(String oldPathName, String newPathName) {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            // If opening the source fails, the outer catch runs with both stream variables still
            // null.
            FileInputStream inStream2 = new FileInputStream(oldPathName);
            try {
                fs = new FileOutputStream(newPathName);
                byte[] buffer = new byte[4096];
                while (true) {
                    int byteread = inStream2.read(buffer);
                    if (byteread <= 0) {
                        break;
                    }
                    fs.write(buffer, 0, byteread);
                }
                IoUtils2.closeSilently(inStream2);
                IoUtils2.closeSilently(fs);
                return true;
            } catch (Exception e) {
                // Moves the opened input stream into the outer variable so it is closed here; fs
                // is still null if the destination could not be opened.
                inStream = inStream2;
                IoUtils2.closeSilently(inStream);
                IoUtils2.closeSilently(fs);
                return false;
            } catch (Throwable th2) {
                inStream = inStream2;
                IoUtils2.closeSilently(inStream);
                IoUtils2.closeSilently(fs);
                throw th2;
            }
        } catch (Exception e2) {
            IoUtils2.closeSilently(inStream);
            IoUtils2.closeSilently(fs);
            return false;
        } catch (Throwable th3) {
            IoUtils2.closeSilently(inStream);
            IoUtils2.closeSilently(fs);
            throw th3;
        }
    }

    /**
     * 先检测文件是否存在，如果有，先删除文件，否则创建出父级目录
     *
     * @param file 文件句柄
     */
    private static void prepareFile(File file) {
        if (file == null) {
            return;
        }
        try {
            if (file.exists()) {
                file.delete();
            } else {
                File parentFile = file.getParentFile();
                if ((parentFile != null) && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
        } catch (Throwable th) {
            // Any Throwable, such as a SecurityException, is only logged, so callers carry on and
            // learn of the problem only when the later rename or copy fails.
            Log.e("MiniProgram", Log.getStackTraceString(th));
        }
    }

    /**
     * Returns null when the path is not an existing regular file, when decoding fails or when
     * memory runs out; a non-positive width or height leaves that side unconstrained.
     */
    @Nullable
    public static Bitmap loadBitmapFromFile(@NonNull String filename, int width, int height) {
        Bitmap bitmap;
        int sampleSize = 1;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            File file = new File(filename);
            if (!file.exists() || !file.isFile()) {
                return null;
            }

            // The bounds-only pass reads size and MIME type without allocating pixels, so the
            // sample size can be chosen before the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, opts);
            String mimeType = opts.outMimeType;
            int imgHeight = opts.outHeight;
            int imgWidth = opts.outWidth;
            boolean hasTamSize = (width > 0) || (height > 0);
            // Subsampling is considered only when the image is larger than a positive target on
            // that side.
            if (hasTamSize && ((width > 0 && imgWidth > width) || (height > 0 && imgHeight > height))) {
                int halfHeight = imgHeight / 2;
                int halfWidth = imgWidth / 2;
                while (true) {
                    // Doubles the sample size while half the image divided by it still covers
                    // every positive target, so the decoded size never drops below the target.
                    // Example: 4000x3000 with target 1000x0 gives halves 2000x1500; 2000/1 and
                    // 2000/2 are at least 1000, so the size doubles to 4; 2000/4 is 500, so the
                    // loop stops and the decode is about 1000x750.
                    if (!((width <= 0 || halfWidth / sampleSize >= width)
                            && (height <= 0 || halfHeight / sampleSize >= height))) {
                        break;
                    }
                    sampleSize *= 2;
                }
            }
            opts.inSampleSize = sampleSize;
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(filename, opts);
            if (bitmap != null) {
                //png和webp 两种图片有透明的情况
                boolean hasAlpha = mimeType != null && (mimeType.contains("png") || mimeType.contains("webp"));
                // Other types are marked opaque, which lets saveBitmap choose JPEG for them unless
                // the file name asks for another format.
                bitmap.setHasAlpha(hasAlpha);
            }
            // A null decode passes through as null; otherwise the subsampled bitmap is resized to
            // the exact target and recycled if a new one is made.
            return scaleBitmap(bitmap, width, height);
        } catch (OutOfMemoryError e) {
            Log.e("MiniProgram", "OOM when loading bitmap from file", e);
            return null;
        }
    }

    /**
     * Blocks the calling thread for up to 10 seconds. Memory and disk caches are skipped, so every
     * call fetches and decodes the image again. Returns null on interruption, load failure,
     * timeout or running out of memory.
     */
    @Nullable
    public static Bitmap loadBitmapFromUrl(@NonNull Context context, @NonNull String imageUrl, int targetWidth, int targetHeight) {
        int glideWidth = 0;
        int glideHeight = 0;

        // With one side given, Glide is asked for a square of that side so the decode is bounded
        // near the right scale; e.g. targetWidth 300 with height 0 requests 300x300, and
        // scaleBitmap then sets the width to exactly 300.
        if (targetWidth > 0 && targetHeight > 0) {
            glideWidth = targetWidth;
            glideHeight = targetHeight;
        } else if (targetWidth > 0) {
            glideWidth = targetWidth;
            glideHeight = targetWidth;
        } else if (targetHeight > 0) {
            glideWidth = targetHeight;
            glideHeight = targetHeight;
        }

        try {

            GlideRequest<Bitmap> request = GlideApp.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            // Without a positive side no override is set, and submit() loads at the original size.
            if (glideWidth > 0 && glideHeight > 0) {
                request = request.override(glideWidth, glideHeight);
            }

            Bitmap bitmap = request.submit().get(10, TimeUnit.SECONDS);

            // 只指定了一边时，按比例缩放
            if (bitmap != null && ((targetWidth > 0 && targetHeight <= 0) || (targetWidth <= 0 && targetHeight > 0))) {
                return scaleBitmap(bitmap, targetWidth, targetHeight);
            }

            return bitmap;

        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Log.e("MiniProgram", "Error loading image with Glide", e);
        } catch (OutOfMemoryError e) {
            Log.e("MiniProgram", "OOM when loading bitmap from URL with Glide", e);
        }

        return null;
    }

    /**
     * On success the file is at dstFile; an existing dstFile is deleted first and missing parent
     * folders are created.
     */
    public static boolean moveFile(@NonNull File srcFile, @NonNull File dstFile) {

        // check srcFile exists
        if (!srcFile.exists()) {
            Log.e("MiniProgram", "Source file does not exist");
            return false;
        }

        prepareFile(dstFile);
        // 第一种方案
        // Try renaming the file first
        boolean moveSuccess = srcFile.renameTo(dstFile);
        if (moveSuccess) {
            return true;
        }
        Log.e("MiniProgram", "renameTo fail.");

        // Files and Path need API 26; older devices go straight to the stream copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 第二种方案
            moveSuccess = moveFileToPublicFolderByNio(srcFile, dstFile);
            if (moveSuccess) {
                return true;
            }
            Log.e("MiniProgram", "moveFileToPublicFolderByNio fail.");
        }

        // 第三种方案 - If all else fails, fallback to the original copy-and-delete approach
        moveSuccess = moveFileToPublicFolder(srcFile, dstFile);
        if (!moveSuccess) {
            Log.e("MiniProgram", "moveFileToPublicFolder fail.");
        }
        return moveSuccess;
    }

    /**
     * Resizes to the exact target; a non-positive side is derived from the other to keep the
     * aspect ratio and is never below 1 pixel.
     */
    private static Bitmap scaleBitmap(Bitmap srcBm, int targetWidth, int targetHeight) {
        if (srcBm == null) {
            return null;
        }

        // 无需缩放，或缩放尺寸未发生变化，直接返回原图
        if ((targetWidth <= 0 && targetHeight <= 0)
                || (targetWidth > 0 && targetHeight > 0 && srcBm.getWidth() == targetWidth && srcBm.getHeight() == targetHeight)
                || (targetWidth > 0 && targetHeight <= 0 && srcBm.getWidth() == targetWidth)
                || (targetWidth <= 0 && targetHeight > 0 && srcBm.getHeight() == targetHeight)) {
            // Returning the source here leaves it unrecycled.
            return srcBm;
        }

        int w = srcBm.getWidth();
        int h = srcBm.getHeight();
        int scaledW, scaledH;

        // 处理宽度缩放
        if (targetWidth <= 0) {
            // Example: 800x600 with targetHeight 300 gives (int)(800 * 0.5) = 400, so the result
            // is 400x300.
            scaledW = Math.max(1, (int) (w * ((float) targetHeight / h)));
        } else {
            scaledW = targetWidth;
        }

        // 处理高度缩放
        if (targetHeight <= 0) {
            // Example: 800x600 with targetWidth 200 gives (int)(600 * 0.25) = 150, so the result
            // is 200x150.
            scaledH = Math.max(1, (int) (h * ((float) targetWidth / w)));
        } else {
            scaledH = targetHeight;
        }

        // 创建缩放后的 bitmap
        Bitmap destBm = Bitmap.createScaledBitmap(srcBm, scaledW, scaledH, true);

        // 如果创建了新图，回收原图
        if (destBm != srcBm) {
            srcBm.recycle();
        }

        return destBm;
    }

    /**
     * JPEG by default, PNG if the bitmap has alpha, then the extension decides: .png forces PNG,
     * and .webp forces WEBP even with alpha. Example: a bitmap with alpha saved as a.jpg becomes
     * PNG. A null filename makes the stream constructor throw NullPointerException, which is
     * caught, so the result is false.
     */
    public static boolean saveBitmap(@NonNull Bitmap bitmap, String filename, int quality) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filename);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (bitmap.hasAlpha()) {
                format = Bitmap.CompressFormat.PNG;
            }
            String filenameLC = filename.toLowerCase();
            if (filenameLC.endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
                //png format不用质量参数，传100
                quality = 100;
            } else if (filenameLC.endsWith(".webp")) {
                format = Bitmap.CompressFormat.WEBP;
            }
            return bitmap.compress(format, quality, fos);
        } catch (Exception e) {
            Log.e("MiniProgram", "Error saving bitmap", e);
        } finally {
            IoUtils2.closeQuietly(fos);
        }
        return false;
    }

    /**
     * REPLACE_EXISTING overwrites anything prepareFile failed to delete.
     */
    private static boolean moveFileToPublicFolderByNio(File srcFile, File dstFile) {
        boolean copySuccess = false;

        // check srcFile exists
        if (!srcFile.exists()) {
            Log.e("", "Source file does not exist");
            return false;
        }

        prepareFile(dstFile);

        // Use Java NIO to copy the file
        try {
            Files.copy(srcFile.toPath(), dstFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            copySuccess = true;
        } catch (IOException e) {
            Log.e("MiniProgram", Log.getStackTraceString(e));
        }

        // A failed source delete is only logged and still counts as success, so the file may then
        // exist in both places.
        if (copySuccess) {
            // try delete srcFile
            if (!srcFile.delete()) {
                Log.e("MiniProgram", "copy success, delete file srcFile fail.");
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false without touching anything if the source is missing, and true only after every
     * byte has been written and flushed; as on the NIO path, a failed source delete still returns
     * true.
     */
    private static boolean moveFileToPublicFolder(File srcFile, File dstFile) {
        boolean copySuccess = false;

        // check srcFile exists
        if (!srcFile.exists()) {
            Log.e("MiniProgram", "Source file does not exist");
        } else {
            prepareFile(dstFile);

            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(srcFile);
                outputStream = new FileOutputStream(dstFile);
                byte[] buffer = new byte[8192];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }

                outputStream.flush();
                copySuccess = true;
            } catch (IOException e) {
                // On failure the partial destination is left in place and the source is kept.
                Log.e("MiniProgram", Log.getStackTraceString(e));
                copySuccess = false;
            } finally {
                IoUtils2.closeQuietly(inputStream);
                IoUtils2.closeQuietly(outputStream);
            }

            if (copySuccess) {
                // try delete srcFile
                if (!srcFile.delete()) {
                    Log.e("MiniProgram", "Failed to delete source file");
                }
            }
        }
        return copySuccess;
    }
}
