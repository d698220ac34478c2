/*
 * Defines the cache entry model that ImageSourceCacher stores and looks up by key. Every entry
 * gets a random UUID key, a creation timestamp and a ttl. The temporary flag decides whether put()
 * places it in the expiring queue or the permanent list. Subclasses decide what counts as valid
 * and what release() frees. The static helpers save images to files, wrap them in SmartImageCache
 * entries registered in the shared CacheManager cacher, and later turn a key back into a file
 * path.
 */
package com.alrivik.brivanix.cache;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;
import app.util5.StringUtils2;

import com.alrivik.brivanix.utils.ImageSaver;
import com.alrivik.brivanix.utils.LegacyImageUtils;

import java.io.File;
import java.util.List;

public abstract class CacheItem {

    /**
     * Both constructors replace this "" with a generated UUID, so it stays empty only if
     * setKey("") is called; put() then generates a fresh key.
     */
    protected String key = "";
    /**
     * Creation time in milliseconds. purgeExpired measures an entry's age from this value, so
     * setTimestamp restarts the expiry clock.
     */
    protected long timestamp = System.currentTimeMillis();
    /**
     * Lifetime in milliseconds. It is used only while the entry sits in the temporary queue, and
     * purgeExpired takes its absolute value, so a negative ttl acts like the positive one.
     */
    protected long ttl;
    /**
     * When true, put() stores the entry in the bounded, expiring queue; when false, it goes to the
     * permanent list until removeByKey or clearAll.
     */
    protected boolean temporary;
    protected int level;
    private String source;
    private String mimeType;
    private Object tag;

    public String getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }

    public String getMimeType() {
        return mimeType;
    }

    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public CacheItem setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSource() {
        return source;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public abstract boolean isValid();

    public abstract String getCacheType();

    /**
     * Called by ImageSourceCacher.removeByKey for each entry it removes.
     */
    public abstract void release();

    @Override
    public String toString() {
        // For example, a FileCache with key k and source s prints as "FileCache{k:s}".
        return getCacheType() +
                "{" +
                key +
                ":" +
                source +
                '}';
    }

    public CacheItem(long ttl) {
        this.ttl = ttl;
        // Each entry gets its own UUID key here, so two entries never share a key unless setKey or
        // an overriding getKey makes them.
        this.key = ImageSourceCacher.generateKey();
        temporary = true;
    }

    public CacheItem() {
        // 5 * 60 * 1000 = 300,000 ms, which is five minutes.
        this(5 * 60 * 1_000);
    }

    /**
     * Returns null for a null bitmap. Otherwise it saves the bitmap as JPEG at quality 0.83 to a
     * temp path named from the new entry's key, then registers the entry. Because SmartImageCache
     * is not temporary, the entry lands in the permanent list.
     */
    public static SmartImageCache fromBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        SmartImageCache smartImageCache = new SmartImageCache();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        final File savedFile = ImageSaver.saveJpeg(bitmap, LegacyImageUtils.createTempFilePath(smartImageCache.getKey()), 0.83f);
        if (savedFile != null) {
            smartImageCache.setPath(savedFile.getPath());
        } else {
            // When saving fails, the path is empty, so isValid() is false, yet the entry is still
            // put into the cacher and returned.
            smartImageCache.setPath("");
        }
        // Recycling waits until after the save, because saving reads the bitmap's pixels.
        if (recycle) {
            bitmap.recycle();
        }
        CacheManager.getInstance().getCacher().put(smartImageCache);
        return smartImageCache;
    }


    /**
     * Returns null for an empty key, an unknown key, an entry that is neither SmartImageCache nor
     * FileCache, or a blank stored path.
     */
    public static String resolvePath(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CacheItem item = CacheManager.getInstance().getCacher().findByKey(key);
        String ret = null;
        if (item instanceof SmartImageCache) {
            ret = ((SmartImageCache) item).getPath2();
        } else if (item instanceof FileCache) {
            ret = ((FileCache) item).getFilePath();
        }
        if (StringUtils2.isBlank(ret)) {
            return null;
        }
        return ret;
    }

    @Deprecated
    public static class BitmapCache extends CacheItem {

        public BitmapCache() {
            super();
        }

        public BitmapCache(long ttl) {
            super(ttl);
        }

        private Bitmap bitmap;
        private RectF bounds;


        @Override
        public boolean isValid() {
            return bitmap != null;
        }

        @Override
        public String getCacheType() {
            return "BITMAP_CACHE";
        }

        @Override
        public void release() {
            LegacyImageUtils.safeRecycleBitmap(bitmap);
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public RectF getBounds() {
            return bounds;
        }

        public BitmapCache setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public void setBounds(RectF bounds) {
            this.bounds = bounds;
        }
    }

    @Deprecated
    public static class Rgba8888Cache extends CacheItem {

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public String getCacheType() {
            return "RGBA_8888_CACHE";
        }

        @Override
        public void release() {

        }
    }

    @Deprecated
    public static class JpegCache extends CacheItem {

        public JpegCache(long ttl) {
            super(ttl);
        }

        @Override
        public boolean isValid() {
            return data != null && data.length > 0;
        }

        @Override
        public String getCacheType() {
            return "JPEGCache";
        }

        @Override
        public void release() {
        }

        private byte[] data;

        public byte[] getData() {
            return data;
        }

        public JpegCache setData(byte[] data) {
            this.data = data;
            return this;
        }
    }

    /**
     * File-path entry. The implicit super() call still generates a key and a five-minute ttl;
     * setting temporary to false then routes it to the permanent list.
     */
    public static class SmartImageCache extends CacheItem {
        @Nullable
        private String label;

        public SmartImageCache() {
            temporary = false;
        }

        @Deprecated
        public static SmartImageCache convertToSmartImage(@NonNull CacheItem data) {
            // A quality of 1 is the top of the allowed 0 to 1 range.
            return convertToSmartImageWithQuality(data, 1);
        }

        @Deprecated
        public static SmartImageCache convertToSmartImageWithQuality(@NonNull CacheItem data, @FloatRange(from = 0, to = 1.0) float quality) {
            Logger2.require(data != null);
            if (data instanceof SmartImageCache) {
                return (SmartImageCache) data;
            }
            String path;
            if (data instanceof FileCache) {
                // The path is taken as stored; nothing here checks that it is non-empty or that
                // the file exists.
                path = FileCache.getFilePathOf((FileCache) data);
                final int[] sizeArray = LegacyImageUtils.getImageSize(path);
            } else if (data instanceof BitmapCache) {
                Bitmap bitmap = ((BitmapCache) data).getBitmap();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                final File savedFile = ImageSaver.saveJpeg(bitmap, LegacyImageUtils.createTempFilePath(data.getKey()), quality);
                if (savedFile == null) {
                    return null;
                }
                path = savedFile.getPath();
            } else {
                ImageSource imageSource = ImageCacheLoader.load(CacheRequest.ofSource(data.getKey(), CacheRequest.OutputType.FILE));
                if (!imageSource.isValid()) {
                    return null;
                }
                path = imageSource.path;
            }
            SmartImageCache smartImageCache = new SmartImageCache();
            smartImageCache.setPath(path);
            ImageSourceCacher cacher = CacheManager.getInstance().getCacher();
            smartImageCache.setSource("Convert");
            cacher.put(smartImageCache);
            return smartImageCache;
        }

        @Override
        public void release() {

        }

        /**
         * Registers path under a new key and returns that key for resolvePath. The 24-hour ttl
         * (86,400,000 ms) is never applied, because permanent entries are not purged.
         */
        public static String cacheSource(String path) {
            SmartImageCache smartImageCache = new SmartImageCache();
            smartImageCache.ttl = 1000 * 60 * 60 * 24;
            smartImageCache.setPath(path);
            CacheManager.getInstance().getCacher().put(smartImageCache);
            return smartImageCache.getKey();
        }

        private String path;

        @Nullable
        private String alias;

        private String thumbnail;


        public String getThumbnail() {
            return thumbnail;
        }

        /**
         * getPath and getStoredPath both delegate here, so this is the single read of the stored
         * path.
         */
        public String getPath2() {
            return this.path;
        }

        public String getPath() {
            return getPath2();
        }

        /** The path of the image this entry stands for; same as {@link #getPath2}. */
        public String getStoredPath() {
            return getPath2();
        }

        @Nullable
        public String getAlias() {
            return alias;
        }

        public SmartImageCache setPath(String path) {
            this.path = path;
            return this;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setAlias(@Nullable String alias) {
            this.alias = alias;
        }

        @Override
        public String getCacheType() {
            return "SmartImageCache";
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public boolean isValid() {
            // Counts as valid whenever a non-empty path string is set; the file itself is not
            // checked.
            return !TextUtils.isEmpty(path);
        }
    }

    public static class FileCache extends CacheItem {

        private String filePath;

        public FileCache(long ttl) {
            super(ttl);
            temporary = false;
        }

        @Override
        public boolean isValid() {
            return !TextUtils.isEmpty(filePath);
        }

        @Override
        public String getCacheType() {
            return "FileCache";
        }

        @Override
        public void release() {

        }

        public String getFilePath() {
            return filePath;
        }

        public FileCache setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * Package-level static accessor used by convertToSmartImageWithQuality.
         */
        static String getFilePathOf(FileCache fileCache) {
            return fileCache.filePath;
        }
    }

    /**
     * Holds several paths and keeps a reference to the caller's list rather than a copy.
     */
    public static class MultiPathCache extends SmartImageCache {


        private final List<String> paths;

        public MultiPathCache(List<String> paths) {
            this.paths = paths;
        }

        public List<String> getPaths() {
            return paths;
        }

        @Override
        public String getKey() {
            // Once the list has entries, the first path acts as the key. put() and findByKey then
            // match this entry by that path string instead of its generated UUID.
            if (paths != null && !paths.isEmpty()) {
                return paths.get(0);
            }
            return super.getKey();
        }
    }
}
