/*
 * Last node of the get-instance chain. It parses the extra JSON of the received PaperInfo as
 * GetInstanceResponseData and attaches the GetInstanceInfo that the caller placed in the holder's
 * extras under "get_instance_info". It applies the request's page size when one is known. It then
 * sends the instance fg value to the holder's callback, if there is one, and publishes the
 * response on the task's UI state unless the info asks for data only. Any exception becomes a
 * failure result.
 */
package com.alrivik.feature.study.edit.imageocr;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.imageocr.viewmodel.GetInstanceResponseData;

import app.study.ocreditor.OcrPageData;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;

class InstanceNode extends IProcessNode<Object, Object, Object> {

    final InstanceTask instanceTask;
    final ValueHolder resultCallback;
    final OcrPageData request;

    InstanceNode(InstanceTask instanceTask, String nodeName, ValueHolder resultCallback, OcrPageData request) {
        super(nodeName);
        this.instanceTask = instanceTask;
        this.resultCallback = resultCallback;
        this.request = request;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object o, @NonNull ResultCallback resultCallback) {
        PaperInfo paperInfo = (PaperInfo) o;
        OcrPageData pageData = request;
        ValueHolder valueHolder = this.resultCallback;
        try {
            GetInstanceResponseData responseData = JSON.parseObject(paperInfo.getExtraJson().toString(), GetInstanceResponseData.class);
            GetInstanceResponseData.GetInstanceInfo instanceInfo = (GetInstanceResponseData.GetInstanceInfo) valueHolder.extras.get("get_instance_info");
            responseData.setGetInstanceInfo(instanceInfo);
            if (pageData.getPageInfo() != null) {
                responseData.setPageWidth(pageData.getPageInfo().width);
                responseData.setPageHeight(pageData.getPageInfo().height);
            }
            if (valueHolder.callback != null) {
                RequestParams2 params2 = new RequestParams2();
                params2.params.put("fg", responseData.getInstanceFg());
                valueHolder.callback.onReceiveValue(params2);
            }
            // If the holder has no get_instance_info, instanceInfo is null and this read throws.
            // Failure is then reported after the callback has already received fg.
            if (!instanceInfo.mOnlyGetData) {
                instanceTask.uiState.getInstanceResponse().setEvent(responseData);
            }
            resultCallback.onResult(true, context, null);
        } catch (Exception e) {
            // 返回结果为空和解析失败都认为错误
            resultCallback.onResult(false, context, null);
        }
    }

}
