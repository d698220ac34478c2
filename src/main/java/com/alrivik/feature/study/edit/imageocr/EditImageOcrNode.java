/*
 * Last node of the edit-OCR chain. It reads the PaperInfo it receives. When both the title and the
 * subtitle are present, it hands the caller a RequestParams2 with name = subtitle and value =
 * title. It then parses the extra JSON as BaseResponseData and stores the session and action ids
 * in ImageOCRCacheManager under the title. A missing title or subtitle, or any exception, ends in
 * a failure result.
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

class EditImageOcrNode extends IProcessNode<Object, Object, Object> {

    final ValueHolder resultCallback;

    EditImageOcrNode(
            EditImageOcrTask editImageOcrTask,
            String nodeName,
            ValueHolder resultCallback) {
        super(nodeName);
        this.resultCallback = resultCallback;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object o, @NonNull ResultCallback resultCallback) {
        // The cast sits before the try, so an input of another type throws out of the method. A
        // null input passes the cast and fails inside the try.
        PaperInfo paperInfo = (PaperInfo) o;
        try {
            if (!TextUtils.isEmpty(paperInfo.getSubtitle()) && !TextUtils.isEmpty(paperInfo.getTitle())) {
                RequestParams2 requestParams = new RequestParams2();
                requestParams.name = paperInfo.getSubtitle();
                requestParams.value = paperInfo.getTitle();

                // The "this." qualifier picks the ValueHolder field, not the ResultCallback
                // parameter. The caller receives the pair before the JSON is parsed, so it can get
                // the pair and still see a failure result afterwards.
                this.resultCallback.callback.onReceiveValue(requestParams);

                // Runs before success is reported, so a parse failure here reaches the
                // catch and reports failure once.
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
