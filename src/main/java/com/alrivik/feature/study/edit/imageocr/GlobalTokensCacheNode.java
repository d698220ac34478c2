/*
 * Cache branch of the global-tokens request. It reads the response text that
 * GlobalTokensNetworkNode stored under the page's image URL and parses it as
 * GetGlobalTokensResponseData. It applies the request's page size when one is known, publishes the
 * result as an event on the task's UI state, and passes it on as the node result.
 */
package com.alrivik.feature.study.edit.imageocr;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.imageocr.viewmodel.GetGlobalTokensResponseData;
import com.alrivik.feature.study.livedata.EventLiveData;

import app.study.ocreditor.OcrPageData;

class GlobalTokensCacheNode extends IProcessNode<Object, Object, Object> {

    final GlobalTokensTask task;
    final OcrPageData request;

    GlobalTokensCacheNode(GlobalTokensTask task, String nodeName, OcrPageData request) {
        super(nodeName);
        this.task = task;
        this.request = request;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object o, @NonNull ResultCallback resultCallback) {
        PaperInfo paperInfo = (PaperInfo) o;
        OcrPageData pageData = request;
        try {
            String cache = ImageOCRCacheManager.getInstance().getText(pageData.getImageUrl());
            GetGlobalTokensResponseData globalTokensResponseData = JSON.parseObject(cache, GetGlobalTokensResponseData.class);
            // The page size comes from the current request, not from the cached JSON. A cached
            // entry is therefore shown with whatever page dimensions the new request carries.
            if (pageData.getPageInfo() != null) {
                globalTokensResponseData.setPageWidth(pageData.getPageInfo().width);
                globalTokensResponseData.setPageHeight(pageData.getPageInfo().height);
            }

            ((EventLiveData) task.uiState.getGlobalTokensResponse()).setEvent(globalTokensResponseData);
            // The parsed object is both published to the UI state and returned as the node result.
            resultCallback.onResult(true, context, globalTokensResponseData);
        } catch (Exception e) {
            // 返回结果为空和解析失败都认为错误
            resultCallback.onResult(false, context, null);
        }
    }

}
