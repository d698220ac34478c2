/*
 * Handles a fresh click response. It takes the extra JSON from the PaperInfo and stores it in
 * ImageOcrResultCache under storageKey, the key ClickProcessNode later reads back. It parses the
 * JSON and records the session and action ids per image URL in ImageOCRCacheManager. It sends the
 * stat map and highlight type to the request callback, then publishes the data and reports
 * success.
 */
package com.alrivik.feature.study.edit.imageocr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.imageocr.viewmodel.ClickResponseData;

import app.capture.PaperInfo;
import app.study.ocreditor.OcrPageData;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;

class ClickResultProcessNode extends IProcessNode {
    final OcrPageData pageInfo;
    final ValueHolder requestParams;
    final String storageKey;
    final ClickTask clickTask;
    final String imageUrl;

    ClickResultProcessNode(ClickTask clickTask, String label, String key, String imageUrl, OcrPageData pageInfo, ValueHolder requestParams) {
        super(label);
        this.clickTask = clickTask;
        this.storageKey = key;
        this.imageUrl = imageUrl;
        this.pageInfo = pageInfo;
        this.requestParams = requestParams;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
        PaperInfo paperInfo = (PaperInfo) data;
        try {
            String cachedData = paperInfo.getExtraJson().toString();
            // The raw JSON is cached before parsing, so it stays in the cache even when parsing
            // fails.
            ImageOcrResultCache.getInstance().put(storageKey, cachedData);

            ClickResponseData responseData = ClickTask.parseClickResponse(clickTask, cachedData, imageUrl, pageInfo, requestParams);
            // A null parse result throws here, and the catch reports failure after the cache write
            // above has already happened.
            ImageOCRCacheManager.getInstance().putSessionId(imageUrl, responseData.getSessionId());
            ImageOCRCacheManager.getInstance().putActionId(imageUrl, responseData.getActionId());

            RequestParams2 outParams = new RequestParams2();
            // The stat map comes from the node context, so each run reports the stats gathered so
            // far.
            outParams.params.put("stat_map", context.statInfo.toStatMap());
            outParams.params.put("highlight_type", responseData.getHighlightType());

            // The callback is optional; without one the params are built and discarded.
            if (requestParams.callback != null)
                requestParams.callback.onReceiveValue(outParams);
            clickTask.uiState.getClickResponse().setData(responseData);
            callback.onResult(true, context, responseData);
        } catch (Exception e) {
            callback.onResult(false, context, null);
        }
    }
}
