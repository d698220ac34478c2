/*
 * Takes a PaperInfo that has both a subtitle and a title and sends them as name and value to the
 * holder's callback. It then parses the extra JSON for session and action ids and stores them in
 * ImageOCRCacheManager keyed by the title. A missing subtitle or title, or any exception, reports
 * failure.
 */
package com.alrivik.feature.study.edit.imageocr;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.imageocr.viewmodel.BaseResponseData;

import app.capture.PaperInfo;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;

class OcrCacheProcessNode extends IProcessNode {
    /**
     * In processInner, this.callback is this holder, while the bare name callback is the node's
     * result callback passed in.
     */
    final ValueHolder callback;

    OcrCacheProcessNode(TransformTask transformTask, String key, ValueHolder callback) {
        super(key);
        this.callback = callback;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
        PaperInfo paperInfo = (PaperInfo) data;
        try {
            if (!TextUtils.isEmpty(paperInfo.getSubtitle()) && !TextUtils.isEmpty(paperInfo.getTitle())) {
                RequestParams2 params = new RequestParams2();
                params.name = paperInfo.getSubtitle();
                params.value = paperInfo.getTitle();

                // Name and value go out before parsing, so the receiver gets them even when
                // parsing later fails.
                this.callback.callback.onReceiveValue(params);
                // Success is reported after the extra JSON is parsed.

                // If parsing throws, the catch reports failure once,
                // so the callback fires only once.
                BaseResponseData responseData = JSON.parseObject(paperInfo.getExtraJson().toString(), BaseResponseData.class);
                // Keyed by the title, not by an image URL, in the same shared cache that click
                // results key by image URL.
                ImageOCRCacheManager.getInstance().putSessionId(paperInfo.getTitle(), responseData.getSessionId());
                ImageOCRCacheManager.getInstance().putActionId(paperInfo.getTitle(), responseData.getActionId());
                callback.onResult(true, context, null);
                return;
            }
        } catch (Exception e) {
            callback.onResult(false, context, null);
            return;
        }
        // Reached when the subtitle or title is empty.
        callback.onResult(false, context, null);
    }
}
