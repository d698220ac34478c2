/*
 * Coordinates thumbnail requests keyed by path, width and height, so concurrent requests for the
 * same key share one ThumbnailTask. Both load methods look up or create the task in the static map
 * and attach a callback that removes the key on completion or cancel. That callback then forwards
 * the outcome to a ThumbTaskCallback or to a Flutter MethodChannel result. Results reach later
 * synchronous calls through ThumbnailCache: loadThumbnail leaves metadata and loadToChannel leaves
 * the bitmap. getMetadata and getBitmap each take that entry out once.
 */
package com.elmeza.image.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.elmeza.image.thumb.ThumbnailTask.ThumbTaskCallback;

import bass.image.ImageLoadState;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailHelper {
    private static final Map<String, ThumbnailTask> tasks = new ConcurrentHashMap<>();

    /**
     * Removes the task before cancelling, so a later request with the same key creates a fresh
     * task instead of reusing the canceled one.
     */
    public static void cancelTask(String path, int width, int height) {
        ThumbnailTask task = tasks.remove(buildKey(path, width, height));
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Filetype 1 makes a video task and 2 a USB request; every other value makes an image load
     * task, the only kind that receives the cache and origin flags.
     */
    private static ThumbnailTask createTask(String path, int filetype, int width, int height,
                                            boolean cacheEnabled, boolean useOrigin) {
        if (filetype == 1) {
            return new VideoThumbTask(path, width, height);
        } else if (filetype == 2) {
            return new UsbThumbnailRequest(path, width, height);
        } else {
            ThumbnailLoadTask2 loadTask2 = new ThumbnailLoadTask2(path, width, height);
            loadTask2.setCacheEnabled(cacheEnabled);
            loadTask2.setUseOrigin(useOrigin);
            return loadTask2;
        }
    }

    /**
     * For example, path /a/b.mp4 at 200 by 150 gives /a/b.mp4-200-150.
     */
    private static String buildKey(String path, int width, int height) {
        return path + "-" + width + "-" + height;
    }

    public static void loadThumbnail(final Context context,
                                     final String path,
                                     final int filetype,
                                     final int width,
                                     final int height,
                                     final boolean cacheEnabled,
                                     final boolean useOrigin,
                                     final ThumbTaskCallback callback) {
        // Unknown file types are answered through onComplete with a null result before the task
        // map is touched.
        if (filetype != 0 && filetype != 1 && filetype != 2) {
            if (callback != null) {
                callback.onComplete(null, "invalid filetype");
            }
            return;
        }

        final String key = buildKey(path, width, height);
        Map<String, ThumbnailTask> map = tasks;
        ThumbnailTask task = map.get(key);
        if (task == null) {
            task = createTask(path, filetype, width, height, cacheEnabled, useOrigin);
            map.put(key, task);
        }
        // Each call passes a new anonymous callback, so the contains check in request never merges
        // two callers and each caller is notified separately.
        task.request(context, new ThumbTaskCallback() {
            @Override
            public void onComplete(ThumbnailResult result, String errMsg) {
                tasks.remove(key);

                if (result != null) {
                    // Stored under the same key that getMetadata reads; it is removed by the first
                    // getMetadata call or by the cache's 30-second clear.
                    ThumbnailCache.InstanceHolder.instance.putMetadata(key, result.toMap());
                }
                if (callback != null) {
                    callback.onComplete(result, errMsg);
                }
            }

            @Override
            public void onCanceled(String errorStage) {
                tasks.remove(key);

                if (callback != null) {
                    callback.onCanceled(errorStage);
                }
            }
        });
    }

    /**
     * Looks in three places in order. First is the in-memory bitmap left by loadToChannel; it is
     * taken, so a second call misses it. Next is the disk cache file named by
     * ThumbUtils.buildCacheKey. Last is a fresh decode, which throws if the path does not exist.
     */
    public static Bitmap getBitmap(Context context, int fileType, String path, int width, int height) throws Exception {
        //get bitmap from cache
        final Bitmap cacheBitmap = ThumbnailCache.InstanceHolder.instance.takeBitmap(buildKey(path, width, height));
        if (cacheBitmap != null) {
            return cacheBitmap;
        }
        //load disk cache
        final String cacheName = ThumbUtils.buildCacheKey(path, width, height);
        final File diskCacheFile = ThumbnailCache.InstanceHolder.instance.getFile(cacheName);
        final Bitmap diskCacheBitmap = ThumbUtils.decodeLocalFile(diskCacheFile);
        if (diskCacheBitmap != null) {
            return diskCacheBitmap;
        }
        {//make a new bitmap
            File file = new File(path);
            if (!file.exists()) {
                throw new Exception("file is not exists!");
            }
            Log.e("ThumbnailHelper", "[getThumbnailBitmap] from create!!! " + path);
            // Only type 1 takes the video path. Any other value is decoded as an image: first from
            // its EXIF thumbnail, then by one of two decoders chosen by whether
            // ImageLoadState.sLoadingCount is exactly 1.
            if (fileType == 1) {
                return VideoThumbTask.createThumbnail(context, path, width, height);
            }
            Bitmap create = ThumbnailHelper2.decodeExifThumbnail(file, width, height, null);
            if (create == null) {
                if (ImageLoadState.sLoadingCount == 1) {
                    create = ThumbnailHelper2.decodeGlideFile(context, file, width, height);
                } else {
                    create = ThumbnailDecoder.createSystemThumbnail(file, width, height, null);
                }
            }
            return create;
        }
    }

    public static Map<String, Object> getMetadata(String path, int width, int height) {
        return ThumbnailCache.InstanceHolder.instance.takeMetadata(buildKey(path, width, height));
    }

    public static void loadToChannel(final Context context,
                                     final String path,
                                     final int filetype,
                                     final int width,
                                     final int height,
                                     final boolean cacheEnabled,
                                     final boolean useOrigin,
                                     final MethodChannel.Result channelResult) {
        // Unlike loadThumbnail, only types 0 and 1 are accepted here, so type 2 is answered with
        // argument_error.
        if (filetype != 0 && filetype != 1) {
            channelResult.error("argument_error", "fileType is not surport!", null);
            return;
        }

        final String key = buildKey(path, width, height);
        Map<String, ThumbnailTask> map = tasks;
        ThumbnailTask task = map.get(key);
        if (task == null) {
            task = createTask(path, filetype, width, height, cacheEnabled, useOrigin);
            map.put(key, task);
        }
        //拿到一个 回调去执行
        task.request(context, new ThumbTaskCallback() {
            @Override
            public void onComplete(ThumbnailResult result, String errMsg) {
                tasks.remove(key);


                // The bitmap is kept in memory under the request key, so a following getBitmap
                // with the same path and size can take it without decoding again; only toMap's
                // fields cross the channel.
                if (result != null) {
                    //其实这里就相当于 拿来存一下 , 后面get缓存Bitmap
                    ThumbnailCache.InstanceHolder.instance.putBitmap(buildKey(path, width, height), result.bitmap);

                    channelResult.success(result.toMap());
                } else {
                    channelResult.error("load_error", errMsg, null);
                }
            }

            @Override
            public void onCanceled(String errorStage) {
                tasks.remove(key);

                channelResult.error("load_canceled", errorStage, null);
            }
        });
    }

    /**
     * Drops the in-memory bitmap for the key without returning it; the disk cache entry stays.
     */
    public static void evictBitmap(String path, int width, int height) {
        ThumbnailCache.InstanceHolder.instance.takeBitmap(buildKey(path, width, height));
    }

}
