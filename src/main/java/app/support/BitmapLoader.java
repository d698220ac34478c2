package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;

import io.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BitmapLoader {
    private static final String[] IMAGE_EXTENSIONS = new String[]{
            ".apng",
            ".avif",
            ".gif",
            ".jpg",
            ".jpeg",
            ".jfif",
            ".pjpeg",
            ".pjp",
            ".png",
            ".heic",
            ".webp",
    };
    /**
     * Lazily filled on first isSupportedImage call from the cms list, or the built-in extensions
     * when cms gives none.
     */
    private static final List<String> supportedExtensions = new ArrayList<>();


    /**
     * Decode a bitmap from an asset
     *
     * @param assetName  the assets file name
     * @param targetSize the approximate size of horizontal or vertical axis
     * @return decoded {@link Bitmap} will be returned. null is returned when error occurs.
     */
    public static Bitmap decodeAsset(@NonNull Context context, @NonNull String assetName, long targetSize) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the dimensions so the sample size can be chosen before any
            // pixels are allocated.
            options.inJustDecodeBounds = true;
            in = context.getAssets().open(assetName);
            BitmapFactory.decodeStream(in, null, options);
            options.inJustDecodeBounds = false;
            if (targetSize > 0) {
                // Sample size is the shorter side divided by targetSize and rounded, e.g. a
                // 4000x3000 image with target 1000 gives 3; a result under 1 is treated by
                // BitmapFactory as 1.
                options.inSampleSize = Math.round((float) Math.min(options.outHeight, options.outWidth) / targetSize);
            }
            // The stream is rewound for the second decode, which requires the asset stream to
            // support mark/reset; if it throws, null is returned.
            in.reset();
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    /**
     * Decode a bitmap from a file
     *
     * @param filepath   the abs path of file
     * @param targetSize the approximate size of horizontal or vertical axis
     * @return decoded {@link Bitmap} will be returned. null is returned when error occurs.
     */
    public static Bitmap decodeFile(@NonNull String filepath, long targetSize, int[] outSampleSize, boolean forceRgb565) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            options.inJustDecodeBounds = false;
            if (forceRgb565) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            } else {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }
            if (targetSize > 0) {
                options.inSampleSize = Math.round((float) Math.min(options.outHeight, options.outWidth) / targetSize);
            }
            // When the caller passes a non-empty array, its first slot receives the chosen sample
            // size, 0 if none was set.
            if (outSampleSize != null && outSampleSize.length > 0) {
                outSampleSize[0] = options.inSampleSize;
            }
            return BitmapFactory.decodeFile(filepath, options);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Same as {@link #decodeFile(String, long, int[], boolean)} without reporting the sample size.
     */
    public static Bitmap loadBitmap(@NonNull String filepath, long targetSize, boolean forceRgb565) {
        return decodeFile(filepath, targetSize, null, forceRgb565);
    }

    /**
     * Check if the file path represents a supported image.
     * The image support list is available via cms.
     *
     * @param filepath filepath or filename of the file to check
     * @return true if supported, false otherwise
     */
    public static boolean isSupportedImage(String filepath) {
        // Matching is case-insensitive on the path but assumes the configured extensions are
        // lowercase with a leading dot; a null path throws.
        final String lowerCase = filepath.toLowerCase();
        // Double-checked fill under a lock so only one thread loads the cms list; reads afterwards
        // take the same lock.
        if (supportedExtensions.isEmpty()) {
            synchronized (supportedExtensions) {
                if (supportedExtensions.isEmpty()) {
                    final String ext = CMSService.getInstance().getParamConfig("cms_additional_supported_images", TextUtils.join(",", Arrays.asList(IMAGE_EXTENSIONS)));
                    // Entries are trimmed before blank ones are dropped, so an entry of only
                    // spaces is skipped.
                    for (String extension : ext.split(",")) {
                        extension = extension.trim();
                        if (!extension.isEmpty()) {
                            supportedExtensions.add(extension);
                        }
                    }
                }
            }
        }
        synchronized (supportedExtensions) {
            for (String extension : supportedExtensions) {
                if (lowerCase.endsWith(extension)) {
                    return true;
                }
            }
        }
        return false;
    }
}
