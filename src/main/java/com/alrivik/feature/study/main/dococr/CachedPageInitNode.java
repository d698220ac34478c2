/*
 * Pipeline step that starts a page from a file already held by CacheManager. It resolves the cache
 * id to a file path, stores the detection and crop points on the shared OcrImageInfo, and hands a
 * ScanSource for that path to the next node. A blank path ends the step with failure and no
 * output.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import app.capture.ScanSource;
import app.study.imagemodel.OcrImageInfo;
import app.util5.StringUtils2;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import org.jetbrains.annotations.NotNull;

class CachedPageInitNode extends IProcessNode {

    final String cacheId;
    final float[] rectPoints;
    final float[] edgePoints;

    CachedPageInitNode(RestoreWordOcrManager.AsyncCall AsyncCall, String value, String cacheId, float[] rectPoints, float[] edgePoints) {
        super(value);
        this.cacheId = cacheId;
        this.rectPoints = rectPoints;
        this.edgePoints = edgePoints;
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object input, @NonNull @NotNull IProcessNode.ResultCallback callback) {
        CacheItem item = CacheManager.getInstance().getCacher().getItem(cacheId);
        String filePath = null;
        // Only these two item types yield a path; any other item leaves filePath null.
        if (item instanceof CacheItem.SmartImageCache) {
            filePath = ((CacheItem.SmartImageCache) item).getPath2();
        } else if (item instanceof CacheItem.FileCache) {
            filePath = ((CacheItem.FileCache) item).getFilePath();
        }
        if (StringUtils2.isBlank(filePath)) {
            callback.onResult(false, nodeContext, null);
            return;
        }
        BaseImageInfo info = (OcrImageInfo) nodeContext.global;
        info.detectRect = rectPoints;
        info.setCropRect(edgePoints);
        ((OcrImageInfo) nodeContext.global).putParam("r_url", "0");
        // By here r_url is "0", where NewPageInitNode sets "1"; the ScanSource feeds the bitmap
        // decoder that PageInitNodeFactory places next in this branch.
        callback.onResult(true, nodeContext, new ScanSource(filePath));
    }
}
