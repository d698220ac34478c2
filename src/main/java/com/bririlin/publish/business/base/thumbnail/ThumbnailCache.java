/*
 * Finds a thumbnail for a path at a bounded size by trying four sources in order: decoded bitmaps
 * in memory, raw bytes in a byte cache, a disk cache, and finally the loader, whose output is
 * written to disk. Byte and disk keys are the MD5 hex of the path. Memory keys add the requested
 * width and height, so one path can have several decoded sizes. Bytes are decoded with a
 * power-of-two subsample in RGB_565. Paths the loader failed on stay in missedPaths, so the loader
 * is not asked for them again.
 */
package com.bririlin.publish.business.base.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import codec3.Md5Hex;
import com.bririlin.publish.framework.tools.MyVideoUtil;
import com.uc.util.base.assistant.ExceptionReporter;
import app.util5.StringUtils2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ThumbnailCache {

    public interface LoadCallback {
    }

    public interface BitmapLoader {
    }

    /**
     * When false, memoryCache stays null, every memory step is skipped and getMemoryThumbnail
     * returns null.
     */
    private boolean memoryEnabled = true;
    private BitmapMemoryCache memoryCache = null;
    /**
     * Set from enableByte and gates only the byte cache; the disk cache is built and read whatever
     * this flag is.
     */
    private boolean diskEnabled = true;
    private ByteArrayCache byteCache = null;
    private zf.BitmapDiskCache diskCache = null;
    private BitmapLoader loader = null;
    /**
     * Holds paths the loader returned nothing for, and a path for the length of the nested reload
     * in getThumbnail; a listed path is never handed to the loader.
     */
    private ArrayList<String> missedPaths = new ArrayList<>();

    /**
     * The byte and memory caches exist only when enabled; the disk cache is always created.
     * Without a loader, getThumbnail returns null for every call.
     */
    public ThumbnailCache(String cachename, boolean enableMemory, long memorySize, File diskDir,
                          boolean enableByte, long byteSize, long diskSize, long diskExpire,
                          BitmapLoader loader) {
        memoryEnabled = enableMemory;
        if (enableMemory) {
            memoryCache = new BitmapMemoryCache(cachename, memorySize);
        }
        diskEnabled = enableByte;
        if (enableByte) {
            byteCache = new ByteArrayCache(cachename, byteSize);
        }
        diskCache = new zf.BitmapDiskCache(cachename, diskDir, diskSize, diskExpire);
        BitmapLoader oldLoader = this.loader;
        this.loader = loader;
        if (oldLoader != null) {
            boolean equals = oldLoader.equals(loader);
            if (!equals) {
                missedPaths.clear();
            }
        }
    }

    /**
     * Returns null for an empty path, a non-positive width or height, or a missing loader.
     * Otherwise it walks the layers in order, and gives null when every layer and the loader come
     * up empty. A memory hit is returned as is; only bitmaps decoded here are offered to the
     * memory cache.
     */
    public Bitmap getThumbnail(String path, int maxWidth, int maxHeight) {
        boolean isblank = StringUtils2.isEmpty(path);
        if (!isblank && maxWidth > 0 && maxHeight > 0 && loader != null) {
            String pathKey = null;
            // If hashing fails, the error is reported and pathKey stays null, which skips the byte
            // cache.
            try {
                pathKey = Md5Hex.md5Hex(path);
            } catch (UnsupportedEncodingException e) {
                ExceptionReporter.report(e);
            }
            Bitmap bmp = null;
            if (memoryEnabled) {
                bmp = getMemoryThumbnail(path, maxWidth, maxHeight);
            }
            if (bmp == null) {
                byte[] bytes = null;
                if (diskEnabled && !StringUtils2.isEmpty(pathKey)) {
                    bytes = null;
                    {
                        ByteArrayCache.ByteEntry entry = byteCache.entries.get(pathKey);
                        if (entry != null) {
                            bytes = entry.bytes;
                            // A hit refreshes the entry's node in the chain.
                            byteCache.lruChain.pushNode(entry.node);
                        }
                    }
                }
                if (bytes == null) {
                    bytes = diskCache.read(pathKey);
                    // A fresh disk read replaces any byte entry under the same key, unlinking its
                    // old node first so the chain and the map stay in step.
                    if (bytes != null && diskEnabled && !StringUtils2.isEmpty(pathKey)) {
                        ByteArrayCache.ByteEntry entry = byteCache.entries.get(pathKey);
                        if (entry != null) {
                            if (entry.node != null) {
                                entry.node.unlink();
                                entry.node = null;
                            }
                            entry.bytes = null;
                            byteCache.entries.remove(pathKey);
                        }
                        boolean res = false;
                        if (!StringUtils2.isEmpty(pathKey)) {
                            // With maxSize 2097152 the limit is 1887436.8, so a 1900000-byte file
                            // is read from disk each time rather than kept.
                            float f = byteCache.maxSize * (1 - 0.10f);
                            res = bytes.length < f;
                        }
                        if (res) {
                            ByteArrayCache.ByteEntry newEntry = new ByteArrayCache.ByteEntry();
                            newEntry.bytes = bytes;
                            int byteSize = bytes.length;
                            newEntry.node = byteCache.lruChain.push(pathKey);
                            byteCache.entries.put(pathKey, newEntry);
                        }
                    }
                }
                if (bytes != null) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // The first pass fills only outWidth and outHeight, without allocating pixels.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                    int rawwith = opt.outWidth;
                    int rawheight = opt.outHeight;
                    int inSampleSize = 1;
                    // Doubling happens only while both sides would still exceed the bounds after
                    // it. Example: 1920x1080 into 200x200 gives halves 960x540; the sample goes to
                    // 2 (480>200, 270>200), then to 4 (240>200, but 135 is not), and stops at 4,
                    // for about 480x270.
                    if (rawwith > maxWidth || rawheight > maxHeight) {
                        int halfWidth = rawwith / 2;
                        int halfHeight = rawheight / 2;
                        while (halfWidth / inSampleSize > maxWidth && halfHeight / inSampleSize > maxHeight) {
                            inSampleSize *= 2;
                        }
                    }
                    opt.inSampleSize = inSampleSize;
                    opt.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                } else {
                    Bitmap result = null;
                    boolean pathEmpty = StringUtils2.isEmpty(path);
                    // A path the loader already failed on is not retried.
                    if (!pathEmpty && loader != null && !missedPaths.contains(path)) {
                        String diskPathKey = null;
                        try {
                            diskPathKey = Md5Hex.md5Hex(path);
                        } catch (UnsupportedEncodingException e) {
                            ExceptionReporter.report(e);
                        }
                        // The loader must be a ThumbnailManager.LocalThumbnailLoader, because it
                        // is cast to that type here.
                        result = ((ThumbnailManager.LocalThumbnailLoader) loader).loadBitmap(path);
                        if (result != null) {
                            // The loaded bitmap is not returned directly; it goes to the disk
                            // cache, so the nested call below decodes it at the requested bounds.
                            diskCache.write(diskPathKey, result);
                        } else {
                            missedPaths.add(path);
                        }
                    }
                    if (result != null) {
                        // Marking the path before recursing makes the nested call skip the loader,
                        // so recursion goes at most one level deep. If that call finds nothing,
                        // the path stays marked and later calls will not load it again.
                        missedPaths.add(path);
                        bmp = getThumbnail(path, maxWidth, maxHeight);
                        if (bmp != null) {
                            missedPaths.remove(path);
                        }
                    }
                }
                if (bmp != null) {
                    if (memoryEnabled) {
                        if (memoryEnabled) {
                            boolean isBlank = StringUtils2.isEmpty(path);
                            if (!isBlank && !bmp.isRecycled()) {
                                String tempKey = null;
                                try {
                                    tempKey = Md5Hex.md5Hex(path);
                                } catch (UnsupportedEncodingException e) {
                                    ExceptionReporter.report(e);
                                }
                                String memKey = tempKey + "_" + maxWidth + "_" + maxHeight;
                                // If the key already holds the same bitmap, for example one stored
                                // by the nested call, it is left alone. Otherwise the old entry is
                                // removed, which recycles its bitmap, before the new one is
                                // offered.
                                Bitmap tempBmp = memoryCache.getBitmap(memKey);
                                if (tempBmp == null || !tempBmp.equals(bmp)) {
                                    memoryCache.removeBitmap(memKey);
                                    isBlank = StringUtils2.isEmpty(memKey);
                                    if (!isBlank) {
                                        boolean cachable = false;
                                        if (!bmp.isRecycled()) {
                                            long byteSize = MyVideoUtil.getBitmapSize(bmp);
                                            if (byteSize > 0) {
                                                // This is the same 90% rule as for bytes, measured
                                                // with MyVideoUtil.getBitmapSize; a size of zero or
                                                // less is never stored.
                                                float f = memoryCache.maxSize * (1 - 0.10f);
                                                cachable = byteSize < f;
                                            }
                                        }
                                        if (cachable) {
                                            BitmapMemoryCache.BitmapEntry entry = new BitmapMemoryCache.BitmapEntry();
                                            entry.bitmap = bmp;
                                            long byteSize = MyVideoUtil.getBitmapSize(bmp);
                                            entry.node = memoryCache.lruChain.push(memKey);
                                            memoryCache.entries.put(memKey, entry);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return bmp;
        } else {
            return null;
        }
    }

    /**
     * Looks only in the memory layer, under MD5(path)_width_height. Returns null when memory
     * caching is off, the path is empty or nothing is stored; a recycled bitmap found there is
     * dropped.
     */
    public Bitmap getMemoryThumbnail(String path, int width, int height) {
        Bitmap bitmap = null;
        if (memoryEnabled) {
            boolean isBlank = StringUtils2.isEmpty(path);
            if (!isBlank) {
                String keyTag = null;
                try {
                    keyTag = Md5Hex.md5Hex(path);
                } catch (UnsupportedEncodingException e) {
                    ExceptionReporter.report(e);
                }
                String cacheKey = keyTag + "_" + width + "_" + height;
                bitmap = memoryCache.getBitmap(cacheKey);
            }
        }
        return bitmap;
    }
}
