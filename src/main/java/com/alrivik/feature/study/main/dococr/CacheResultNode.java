/*
 * Supplies a stored OCR result instead of running recognition: processInner reads the PaperInfo
 * kept in OcrCacheManager under cacheKey and always reports success with it, even when the lookup
 * returns null.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import app.capture.PaperInfo;

class CacheResultNode extends IProcessNode {

    final OcrCacheManager.CacheKey cacheKey;

    CacheResultNode(DocOcrController manager, String tag, OcrCacheManager.CacheKey cacheKey) {
        super(tag);
        this.cacheKey = cacheKey;
}

@Override
    protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback resultCallback) {
        CacheItem.SmartImageCache bitmapCache = (CacheItem.SmartImageCache) input;
        int cacheVersion = OcrCacheManager.cacheVersion;
        PaperInfo paperInfo = OcrCacheManager.getInstance().getResult(cacheKey);
        resultCallback.onResult(true, nodeContext, paperInfo);
}
}
