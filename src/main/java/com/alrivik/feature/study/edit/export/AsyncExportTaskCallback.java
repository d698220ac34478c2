/*
 * Checks the reply to a request that starts an asynchronous export and, when it carries a
 * non-blank task id, hands that id to PaperLocalExportManager.queryTaskStatus with a 3000 ms
 * interval and 60 retries, passing the wrapped callback through as the one that gets the final
 * result. A null body, null data or blank task id fails at once with code 118. A failed start
 * request is always reported as 119; its own error code is dropped and only its message is kept.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import app.util5.StringUtils2;

class AsyncExportTaskCallback implements ResultCallback {
    final ResultCallback delegate;

    AsyncExportTaskCallback(ResultCallback resultCallback) {
        this.delegate = resultCallback;
    }

    @Override
    public void onSuccess(Object data) {
        CommonExportResponseData responseData = (CommonExportResponseData) data;
        ResultCallback callback = this.delegate;
        if (responseData == null || responseData.getData() == null) {
            callback.onError(118, "null data for async task");
        } else {
            String taskId = responseData.getData().getTaskId();
            if (StringUtils2.isBlank(taskId)) {
                callback.onError(118, "null task id");
            } else {
                PaperLocalExportManager.queryTaskStatus(taskId, callback, 3000, 60);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        this.delegate.onError(119, errMsg);
    }
}
