/*
 * Runs the image-collection step that HomeworkCorrectTabManager posts after each correction result
 * is dispatched. It checks a remote switch, then takes a path from the cached item according to
 * its concrete type. It hands the corrected path and that source path to
 * TopicPrefetchLauncher.preloadModels, together with the report task matching the type, which
 * feeds the list it receives back to reportImageCollect. All inputs are fixed at construction.
 */
package com.alrivik.feature.study.main.homework.correct;

import android.graphics.Bitmap;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchLauncher;
import com.alrivik.brivanix.cache.CacheItem;

import app.image3.ImageCompressor;

public final class ClipImageTask implements Runnable {
    public final HomeworkCorrectTabManager manager;
    public final String imagePath;
    public final CacheItem imageItem;
    public final boolean clipEnabled;

    public ClipImageTask(HomeworkCorrectTabManager manager, String imagePath, CacheItem item, boolean enabled) {
        this.manager = manager;
        this.imagePath=imagePath;
        this.imageItem=item;
        this.clipEnabled = enabled;
    }

    @Override
    public final void run() {
        // The switch defaults to "0", so nothing runs unless the remote parameter is exactly "1".
        if ("1".equals(CMSService.getInstance().getParamConfig("cd_homework_correct_clip_image_enable", "0"))) {
            String correctPath = null;
            // The corrected path is passed only when auto-crop ran; otherwise preloadModels gets
            // null for it.
            if (clipEnabled) {
                correctPath = imagePath;
            }
            CacheItem item = imageItem;
            if (item instanceof CacheItem.FileCache) {
                String path = ((CacheItem.FileCache) item).getFilePath();
                TopicPrefetchLauncher.preloadModels(correctPath,path, new FileCollectReportTask(manager));
            } else if (item instanceof CacheItem.BitmapCache) {
                // A bitmap item has no path of its own, so it is first compressed with
                // ImageCompressor and the resulting path is used.
                Bitmap bitmap = ((CacheItem.BitmapCache) item).getBitmap();
                TopicPrefetchLauncher.preloadModels(correctPath,
                        ImageCompressor.compressBitmap(bitmap, 200 * 1024, 720, -1, 0.8f, 0.8f).path,
                        new BitmapCollectReportTask(manager));
            } else if (item instanceof CacheItem.SmartImageCache) {
                String path = ((CacheItem.SmartImageCache) item).getPath();
                TopicPrefetchLauncher.preloadModels(correctPath,path, new SmartImageCollectReportTask(manager));
            }
        }
    }
}
