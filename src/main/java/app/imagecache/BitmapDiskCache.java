package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import common.util.Assertions2;
import common.util.IdHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

import imagecodec.BitmapDecoder;

/**
 * Disk and memory cache
 */
public class BitmapDiskCache {
    private final String cacheDir;
    private final BitmapDecoder compressor;

    /**
     * In-memory map with no size limit; entries stay until the cache object is dropped.
     */
    private final LinkedHashMap<SignKey, imageedit.FilterRecorder> cacheMap;

    public BitmapDiskCache(String baseDir, BitmapDecoder compressor) {
        cacheMap = new LinkedHashMap<>();
        this.cacheDir = baseDir + "/Cache/";
        this.compressor = compressor;
    }

    /**
     * Add Item
     *
     * @param key   key
     * @param value value
     */
    public synchronized void put(SignKey key, imageedit.FilterRecorder value) {
        // Null keys or values are ignored rather than stored.
        if (value == null || key == null) {
            return;
        }

        cacheMap.put(key, value);
    }

    /**
     * Get Item
     *
     * @param key key
     * @return [imageedit.FilterRecorder]
     */
    public synchronized imageedit.FilterRecorder get(SignKey key) {
        return cacheMap.get(key);
    }

    /**
     * Delete the cache directory
     */
    public void clear() {
        File file = new File(this.cacheDir);
        try {
            // File.delete removes only an empty directory, so the files inside are removed first.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    child.delete();
                }
            }
            file.delete();
        } catch (Exception e) {
            Assertions2.failWithCause("", e);
        }
    }

    /**
     * Save bitmap to disk
     *
     * @param bitmap  to save
     * @param quality jpeg quality [0,100]
     * @return local file path
     */
    public String saveBitmap(Bitmap bitmap, int quality) {
        String cacheDir = this.cacheDir;

        // Make sure cache is exist.
        try {
            File dir = new File(cacheDir);
            // A plain file at the cache path is removed first so mkdirs can create the directory.
            if (!dir.exists() || !dir.isDirectory()) {
                dir.delete();
                dir.mkdirs();
            }
        } catch (Exception e) {
            // ignore
        }

        // Each save gets a fresh random name, so earlier files are never overwritten.
        String finalDestStr = cacheDir + IdHelper.randomId();

        // Returns null when compression fails in the default codec.
        return compressor.compress(bitmap, Bitmap.CompressFormat.JPEG, finalDestStr, quality);
    }


    /**
     * Default implementation
     */
    public static class DefaultBitmapCodec implements BitmapDecoder {

        /**
         * Decode image
         *
         * @param filePath image path
         * @param config   bitmap config
         * @return decoded bitmap, or null on failure
         */
        @Override
        public Bitmap decode(String filePath, Bitmap.Config config) {
            try {
                // The config argument is not passed on; decodeFile uses its default config.
                return BitmapFactory.decodeFile(filePath);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Compress bitmap to a file
         *
         * @param bitmap    to compress
         * @param format    JPEG
         * @param filePath  final file path
         * @param quality   quality [0,100]
         * @return file path
         */
        @Override
        public String compress(Bitmap bitmap, Bitmap.CompressFormat format, String filePath, int quality) {
            FileOutputStream fileOutputStream = null;
            try {
                File destinationFile = new File(filePath);
                fileOutputStream = new FileOutputStream(destinationFile);
                if (!bitmap.compress(format, quality, fileOutputStream)) {
                    return null;
                }

                // The path is returned only when bitmap.compress succeeds.
                return destinationFile.getAbsolutePath();
            } catch (Exception e) {
                Assertions2.failWithCause("compress image error", e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        // disregard
                    }
                }
            }
            return null;
        }
    }
}
