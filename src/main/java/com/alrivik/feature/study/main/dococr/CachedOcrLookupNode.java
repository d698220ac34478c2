/*
 * First node of the page-init chain used when no file path is given. It resolves the image stored
 * under cacheKey in the shared CacheManager. When a path is found, it copies the page settings
 * into the chain's OcrImageInfo and passes the path on as a ScanSource for decoding. A missing or
 * blank path ends the node with failure and no output.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.crop.CropSessionContext;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.HashMap;

import app.capture.ScanSource;
import app.study.imagemodel.OcrImageInfo;
import util.StringUtils;

class CachedOcrLookupNode extends IProcessNode {

    final String cacheKey;
    final float[] detectRect;
    final float[] cropRect;
    final int pageIndex;
    final String sourceDocName;
    final String sourceFrom;
    final boolean needsRecheck;
    final HashMap extras;
    final CropSessionContext backCropContext;

    CachedOcrLookupNode(DocOcrController owner, String tag, String cacheKey, float[] detectRect,
                        float[] cropRect, int pageIndex, String sourceDocName,
                        String sourceFrom, boolean needsRecheck, HashMap extras,
                        CropSessionContext backCropContext) {
        super(tag);
        this.cacheKey = cacheKey;
        this.detectRect = detectRect;
        this.cropRect = cropRect;
        this.pageIndex = pageIndex;
        this.sourceDocName = sourceDocName;
        this.sourceFrom = sourceFrom;
        this.needsRecheck = needsRecheck;
        this.extras = extras;
        this.backCropContext = backCropContext;
}

@Override
    protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback resultCallback) {
        String bitmapCacheKey = (String) input;
        // The lookup uses the cacheKey field rather than the input string. Only SmartImageCache
        // and FileCache entries yield a path; any other type, or no entry, leaves imagePath null.
        CacheItem cacheItem = CacheManager.getInstance().getCacher().getItem(cacheKey);
        String imagePath = null;
        if (cacheItem instanceof CacheItem.SmartImageCache) {
            imagePath = ((CacheItem.SmartImageCache) cacheItem).getPath();
        } else if (cacheItem instanceof CacheItem.FileCache) {
            imagePath = ((CacheItem.FileCache) cacheItem).getFilePath();
        }
        if (StringUtils.isBlank(imagePath)) {
            resultCallback.onResult(false, nodeContext, null);
        } else {
            // nodeContext.global must be an OcrImageInfo or the cast throws. The fields follow
            // OcrPageInitFlow's argument order, so pageIndex carries the page rotation and
            // sourceDocName the page name.
            OcrImageInfo ocrInfo = (OcrImageInfo) nodeContext.global;
            ocrInfo.detectRect = detectRect;
            ocrInfo.setCropRect(cropRect);
            ocrInfo.setRotation(pageIndex);
            ocrInfo.setTitle(sourceDocName);
            ocrInfo.sourceFrom = sourceFrom;
            ocrInfo.detected = needsRecheck;
            // An edit_type entry, when present, is stored through setAnswerText; a null extras map
            // skips this.
            if (extras != null && extras.containsKey("edit_type")) {
                ocrInfo.setAnswerText((String) extras.get("edit_type"));
}
// Later nodes find the crop context under "backCropContext" only when one was given.
if (backCropContext != null) {
                nodeContext.cache.put("backCropContext", backCropContext);
}
// The node context's sessionId is set to sourceFrom, as InitPageInfoNode does, so both branches
// leave the same context state.
nodeContext.sessionId = sourceFrom;
            resultCallback.onResult(true, nodeContext, new ScanSource(imagePath));
}
}
}
