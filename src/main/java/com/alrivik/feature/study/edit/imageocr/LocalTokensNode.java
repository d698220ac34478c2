/*
 * Last node of the local-tokens chain. It parses the extra JSON of the received PaperInfo as
 * GetLocalTokensResponseData and overrides the page width and height with the request's page info
 * when present. It publishes the result as an event on the task's UI state and passes it on as the
 * node result.
 */
package com.alrivik.feature.study.edit.imageocr;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.imageocr.viewmodel.GetLocalTokensResponseData;
import com.alrivik.feature.study.livedata.EventLiveData;

import app.study.ocreditor.OcrPageData;

class LocalTokensNode extends IProcessNode<Object, Object, Object> {

    final LocalTokensTask task;
    final OcrPageData request;

    LocalTokensNode(LocalTokensTask task, String nodeName, OcrPageData request) {
        super(nodeName);
        this.task = task;
        this.request = request;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object o, @NonNull ResultCallback resultCallback) {
        PaperInfo paperInfo = (PaperInfo) o;
        OcrPageData pageData = request;
        try {
            // Unlike the global-tokens network node, this node caches nothing, so every
            // local-tokens request goes through the network chain.
            GetLocalTokensResponseData localTokensResponseData = JSON.parseObject(paperInfo.getExtraJson().toString(), GetLocalTokensResponseData.class);
            if (pageData.getPageInfo() != null) {
                localTokensResponseData.setPageWidth(pageData.getPageInfo().width);
                localTokensResponseData.setPageHeight(pageData.getPageInfo().height);
            }
            ((EventLiveData) task.uiState.getLocalTokensResponse()).setEvent(localTokensResponseData);
            resultCallback.onResult(true, context, localTokensResponseData);
        } catch (Exception e) {
            // 返回结果为空和解析失败都认为错误
            resultCallback.onResult(false, context, null);
        }
    }

}
