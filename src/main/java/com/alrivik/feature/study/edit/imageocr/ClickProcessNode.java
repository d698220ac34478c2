/*
 * Serves a click result from cache instead of a network response. It reads the string stored under
 * storageKey in ImageOcrResultCache and parses it with ClickTask.parseClickResponse. It then
 * publishes the data to the task's click-response LiveData and reports success with it. Since
 * parseClickResponse returns null on bad data rather than throwing, success can carry and publish
 * null.
 */
package com.alrivik.feature.study.edit.imageocr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.imageocr.viewmodel.ClickResponseData;

import app.capture.PaperInfo;
import app.study.ocreditor.OcrPageData;
import app.study.ocreditor.ValueHolder;

class ClickProcessNode extends IProcessNode {
    final OcrPageData pageInfo;
    final ValueHolder requestParams;
    final String storageKey;
    final ClickTask clickTask;
    final String imageUrl;

    ClickProcessNode(ClickTask clickTask, String label, String key, String imageUrl, OcrPageData pageInfo, ValueHolder requestParams) {
        super(label);
        this.clickTask = clickTask;
        this.storageKey = key;
        this.imageUrl = imageUrl;
        this.pageInfo = pageInfo;
        this.requestParams = requestParams;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
        // The cast fails with ClassCastException when data is not a PaperInfo, which the catch
        // turns into a failure result.
        PaperInfo paperInfo = (PaperInfo) data;
        try {
            String cachedData = ImageOcrResultCache.getInstance().get(storageKey);
            ClickResponseData responseData = ClickTask.parseClickResponse(clickTask, cachedData, imageUrl, pageInfo, requestParams);
            clickTask.uiState.getClickResponse().setData(responseData);
            callback.onResult(true, context, responseData);
        } catch (Exception e) {
            // Failure carries null data; ClickTaskListener then also clears the click response.
            callback.onResult(false, context, null);
        }
    }
}
