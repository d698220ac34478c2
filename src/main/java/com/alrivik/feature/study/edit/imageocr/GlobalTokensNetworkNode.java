/*
 * Network branch of the global-tokens request. It takes the extra JSON of the received PaperInfo
 * and stores the raw text under the page's image URL. It then parses the text as
 * GetGlobalTokensResponseData and applies the request's page size when one is known. Finally it
 * publishes the result on the task's UI state and passes it on as the node result.
 */
package com.alrivik.feature.study.edit.imageocr;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.imageocr.viewmodel.GetGlobalTokensResponseData;
import com.alrivik.feature.study.livedata.EventLiveData;

import app.study.ocreditor.OcrPageData;

class GlobalTokensNetworkNode extends IProcessNode<Object, Object, Object> {

    final GlobalTokensTask task;
    final OcrPageData request;

    GlobalTokensNetworkNode(GlobalTokensTask task, String nodeName, OcrPageData request) {
        super(nodeName);
        this.task = task;
        this.request = request;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object o, @NonNull ResultCallback resultCallback) {
        PaperInfo paperInfo = (PaperInfo) o;
        OcrPageData pageData = request;
        try {
            String response = paperInfo.getExtraJson().toString();
            // Storing this text under the image URL makes requestGlobalTokens choose the single
            // cache node for the next request on the same image.
            ImageOCRCacheManager.getInstance().putText(pageData.getImageUrl(), response);
            GetGlobalTokensResponseData globalTokensResponseData = JSON.parseObject(response, GetGlobalTokensResponseData.class);
            // The width and height are taken from the request's page info and replace any values
            // parsed from the response.
            if (pageData.getPageInfo() != null) {
                globalTokensResponseData.setPageWidth(pageData.getPageInfo().width);
                globalTokensResponseData.setPageHeight(pageData.getPageInfo().height);
            }

            ((EventLiveData) task.uiState.getGlobalTokensResponse()).setEvent(globalTokensResponseData);
            resultCallback.onResult(true, context, globalTokensResponseData);
        } catch (Exception e) {
            // 返回结果为空和解析失败都认为错误
            resultCallback.onResult(false, context, null);
        }
    }

}
