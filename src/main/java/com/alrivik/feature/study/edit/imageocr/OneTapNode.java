/*
 * Last node of the one-tap chain. When the received PaperInfo carries both a title and a subtitle,
 * it gives the caller a RequestParams2 with name = subtitle and value = title. It then stores the
 * session and action ids parsed from the extra JSON in ImageOCRCacheManager, keyed by the title.
 * Any other input, or any exception, reports failure.
 */
package com.alrivik.feature.study.edit.imageocr;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.imageocr.viewmodel.BaseResponseData;

import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;

class OneTapNode extends IProcessNode<Object, Object, Object> {

    final ValueHolder resultCallback;

    OneTapNode(
            OneTapTask oneTapTask,
            String nodeName,
            ValueHolder resultCallback) {
        super(nodeName);
        this.resultCallback = resultCallback;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object o, @NonNull ResultCallback resultCallback) {
        // The cast happens outside the try, so an input of another type throws from processInner.
        // A null input fails within the try.
        PaperInfo paperInfo = (PaperInfo) o;
        try {
            if (!TextUtils.isEmpty(paperInfo.getSubtitle()) && !TextUtils.isEmpty(paperInfo.getTitle())) {
                RequestParams2 requestParams = new RequestParams2();
                requestParams.name = paperInfo.getSubtitle();
                requestParams.value = paperInfo.getTitle();

                // The "this." qualifier selects the ValueHolder field. The caller gets the pair
                // before parsing, so it may hold a pair for a run that ends in failure.
                this.resultCallback.callback.onReceiveValue(requestParams);

                // Parsing happens before success is reported, so a parse error reports only
                // failure.
                BaseResponseData responseData = JSON.parseObject(paperInfo.getExtraJson().toString(), BaseResponseData.class);
                ImageOCRCacheManager.getInstance().putSessionId(paperInfo.getTitle(), responseData.getSessionId());
                ImageOCRCacheManager.getInstance().putActionId(paperInfo.getTitle(), responseData.getActionId());
                resultCallback.onResult(true, context, null);
                return;
            }
        } catch (Exception e) {
            resultCallback.onResult(false, context, null);
            return;
        }
        resultCallback.onResult(false, context, null);
    }
}
