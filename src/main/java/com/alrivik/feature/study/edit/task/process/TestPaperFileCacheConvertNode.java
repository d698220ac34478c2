/*
 * Ignores its input and looks up the original image cache entry named by originImageCacheId of the
 * PaperImageInfo in context.global. The entry's file path is wrapped in a ScanSource for the next
 * node. FileCache and SmartImageCache are the two entry kinds it can read.
 */
package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

import app.capture.ScanSource;
import debug.DebugChecker;

import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheItem.FileCache;
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache;
import com.alrivik.brivanix.cache.CacheManager;

import org.jetbrains.annotations.NotNull;

public class TestPaperFileCacheConvertNode extends IProcessNode {

    public TestPaperFileCacheConvertNode() {
        super("TestPaperFileCacheConvertNode");
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext context, Object input, @NonNull @NotNull ResultCallback callback) {
        // The input is only cast, to check that it is Void; its value is not used.
        Void result = (Void) input;
        PaperImageInfo info = (PaperImageInfo) context.global;
        String originCacheId = info.originImageCacheId;
        CacheItem source = CacheManager.getInstance().getCacher().get(originCacheId);
        String path = null;
        if (source instanceof FileCache) {
            path = ((FileCache) source).getFilePath();
        } else if (source instanceof SmartImageCache) {
            path = ((SmartImageCache) source).getPath();
        } else {
            // For an unknown cache type, or a missing entry, a debug error is raised and the
            // node reports failure.
            DebugChecker.error("not support image format");
            callback.onResult(false, context, null);
            return;
        }
        // The path comes from whichever of the two cache kinds matched above.
        callback.onResult(true, context, new ScanSource(path));
    }
}
