/*
 * Reload handler that captures one OCR batch's context at construction: image list, controller,
 * session key, start index, total, extra parameters, tab id, cache id and business. On each reload
 * it forwards all of that, plus the requested image index, source id and callback, to
 * BrivaNixImageJsApi.cropItemAt.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.dococr.DocOcrController;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.HashMap;
import java.util.List;

public final class DocOcrResultCallback implements WebResultJsEventHelper.ReloadHandler {
    public final BrivaNixImageJsApi handler;
    public final List images;
    public final DocOcrController ocrCallback;
    public final String sessionKey;
    public final int startIndex;
    public final int totalCount;
    public final HashMap extraParams;
    public final String tabId;
    public final String cacheId;
    public final String business;

    public DocOcrResultCallback(BrivaNixImageJsApi handler,
                         List images,
                         DocOcrController ocrCallback,
                         String sessionKey,
                         int startIndex,
                         int totalCount,
                         HashMap extraParams,
                         String tabId,
                         String cacheId,
                         String business) {
        this.handler = handler;
        this.images = images;
        this.ocrCallback = ocrCallback;
        this.sessionKey = sessionKey;
        this.startIndex = startIndex;
        this.totalCount = totalCount;
        this.extraParams = extraParams;
        this.tabId = tabId;
        this.cacheId = cacheId;
        this.business = business;
    }

    @Override
    public void reload(int imageIndex, String sourceId, ValueCallback2 callback) {
        // Only imageIndex, sourceId and callback change between calls. Everything else is the
        // state fixed when the handler was built, so one handler always reloads within the same
        // batch.
        BrivaNixImageJsApi.cropItemAt(handler, images, ocrCallback, sessionKey, startIndex, totalCount, extraParams, tabId, cacheId, business, imageIndex, sourceId, callback);
    }
}
