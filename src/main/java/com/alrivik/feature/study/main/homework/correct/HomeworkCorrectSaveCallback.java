/*
 * Records how long the capture took since this callback was created, then saves the returned frame
 * bytes to a temporary file, registers that file as a cache entry and hands the entry to the tab
 * manager through dispatchImage. Errors from the camera and any Throwable raised while saving are
 * only logged.
 */
package com.alrivik.feature.study.main.homework.correct;

import androidx.annotation.NonNull;

import app.context2.Logger2;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.file2.FileUtils3;

import java.io.File;

class HomeworkCorrectSaveCallback extends FrameCallback {
    final HomeworkCorrectTabManager manager;
    /**
     * Set by the creator before the capture starts; onFrame subtracts it from the current time to
     * get the cost it records.
     */
    final long startTime;

    HomeworkCorrectSaveCallback(HomeworkCorrectTabManager manager, long startTime) {
        this.manager = manager;
        this.startTime = startTime;
    }

    @Override
    public void onError(@NonNull Exception e) {
        Logger2.logError("", e);
    }

    @Override
    public void onFrame(@NonNull CameraFrame cameraFrame, @NonNull byte[] bytes) {
        try {
            long timeCost = System.currentTimeMillis() - startTime;
            // The elapsed milliseconds are stored as a string in the manager's trace parameters,
            // so a 350 ms capture is stored as "350".
            HomeworkCorrectTabManager.getTraceParams(manager).put("indavg_1", String.valueOf(timeCost));
            CacheItem.FileCache cacheItem = new CacheItem.FileCache(600000L);
            // The cache item's key doubles as the tag in the temp file path, so the file on disk
            // can be matched to its cache entry.
            File file = FileUtils3.createFile(TempImageSaver.forBusiness("common").newTempFilePathWithTag(cacheItem.getKey()));
            FileUtils3.writeBytes(file, bytes, false);
            // The path must be set before the item is put in the cache and dispatched, because
            // both steps receive this same item.
            cacheItem.setFilePath(file.getAbsolutePath());
            CacheManager.getInstance().getCacher().put(cacheItem);
            HomeworkCorrectTabManager.dispatchImage(manager, cacheItem);
        } catch (Throwable e) {
            Logger2.logError("", e);
        }
    }
}
