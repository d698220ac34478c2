/*
 * Older image helpers: a sampled file decode, a temp file path builder, bounds reading and a
 * guarded recycle. decodeSampledBitmap hands whitelisted devices to
 * ImageDecoder2.decodeBitmapAdaptive and all others to decodeBitmapWithSampleSize.
 * createTempFilePath creates a timestamped directory once per process, stores its path in settings
 * and deletes the directory recorded by the previous setup on a background thread.
 */
package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.config.FreePathConfig;
import com.alrivik.config.PathConfig;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.file2.FileUtils3;
import app.image2.ImageUtils2;

import java.io.File;

@Deprecated
public class LegacyImageUtils {

    @Deprecated
    public static Bitmap decodeSampledBitmap(@NonNull String filePath, long widthHint, boolean useRGB565) {
        if (ImageDecoder2.isPaintWhiteListDevice()) {
            return ImageDecoder2.decodeBitmapAdaptive(filePath, widthHint, useRGB565);
        }
        return decodeBitmapWithSampleSize(filePath, widthHint, null, useRGB565);
    }

    /**
     * Directory for temp files, empty until setup succeeds; it is volatile so the unlocked check
     * in createTempFilePath sees a fully written value.
     */
    private static volatile String tempDirPath = null;

    public static String createTempFilePath(String subName) {
        // With the test flag on, files go as .jpg into a fixed folder under the default sdcard
        // path, and the cached directory is neither created nor used.
        if (SettingFlags.getBoolean("paper_camera_save_to_test_dir", false)) {
            FileUtils3.makeDirs(PathConfig.getDefaultSdcardPath() + "/paper_camera_test/");
            return PathConfig.getDefaultSdcardPath() + "/paper_camera_test/" + System.currentTimeMillis() + "_" + subName + ".jpg";
        }
        // The check runs again under the class lock, so only one thread builds the directory when
        // several call at once.
        if (TextUtils.isEmpty(tempDirPath)) {
            synchronized (LegacyImageUtils.class) {
                if (TextUtils.isEmpty(tempDirPath)) {
                    String path = FreePathConfig.getExternalAppSubDirPath("dir_pic_camera_temp") + File.separator;
                    path += System.currentTimeMillis() + File.separator;
                    int ret = FileUtils3.makeDirs(path);
                    // The code treats makeDirs result 5 as a failure. The field stays empty, so the
                    // next call tries the setup again.
                    if (ret == 5) {
                        tempDirPath = null;
                    } else {
                        // The old directory is removed only after the new one exists and only when
                        // its path differs, since a match would delete the live directory.
                        String oldTempDirPath = SettingFlags.getString("current_image_cache_temp_save_dir", null);
                        if (!TextUtils.isEmpty(oldTempDirPath) && TextUtils.equals(oldTempDirPath, path) == false) {
                            // 在新的目录创建完成后，可以放心的删除老的目录。
                            ThreadManager.runInBackground(() -> {
                                FileUtils3.delete(oldTempDirPath);
                            });
                        }
                        // Saving the path lets the next setup find and delete this directory.
                        SettingFlags.setString("current_image_cache_temp_save_dir", path);
                        tempDirPath = path;
                    }
                }
            }
        }
        // Returns null when setup failed; otherwise the name is <millis>_<subName>.temp under the
        // cached directory.
        if (TextUtils.isEmpty(tempDirPath)) {
            return null;
        }
        return tempDirPath + System.currentTimeMillis() + "_" + subName + ".temp";
    }

    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Skips null and already-recycled bitmaps, and logs rather than throws any failure from
     * recycle.
     */
    public static void safeRecycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                bitmap.recycle();
            } catch (Throwable e) {
                Logger2.logError("safeRecycleBitmap", e);
            }
        }
    }

    /**
     * @param outScale 若非空，第一个元素返回使用的 inSampleSize
     */
    public static Bitmap decodeBitmapWithSampleSize(@NonNull String filePath, long widthHint, int[] outScale, boolean useRGB565) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            options.inJustDecodeBounds = false;
            if (useRGB565) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            } else {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }
            // The sample size is the longer side over the hint, rounded: 4000 over 1000 gives 4,
            // and 1500 over 1000 gives round(1.5) = 2. With -1 no sample size is set.
            if (widthHint != -1) {
                int maxS = Math.max(options.outHeight, options.outWidth);
                options.inSampleSize = Math.round((float) maxS / (float) widthHint);
            }
            if (outScale != null && outScale.length > 0) {
                outScale[0] = options.inSampleSize;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            // Rotation is applied after the sampled decode, so the rotate works on the smaller
            // bitmap; the unrotated one is then recycled.
            int scale = ImageUtils2.getExifRotation(filePath);
            if (scale != 0) {
                Bitmap tempBitmap = ImageUtils2.rotateBitmap(bitmap, scale);
                bitmap.recycle();
                bitmap = tempBitmap;
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

}
