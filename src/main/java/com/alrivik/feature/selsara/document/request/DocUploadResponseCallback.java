/*
 * Handles the response of a direct document upload. It turns the response into the same
 * success-flag pair that uploadFileUrl produces. If the owner has a tracer set, it also reports
 * finishAddAsset.
 */
package com.alrivik.feature.selsara.document.request;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.selsara.document.data.DocUploadResult;

class DocUploadResponseCallback implements ResultCallback {
    final ValueCallback callback;
    /**
     * Holds whatever the caller passes in. DocUploadRequest passes the file path, which is only
     * used in the success log.
     */
    final String channelId;
    final DocUploadRequest owner;

    DocUploadResponseCallback(DocUploadRequest owner, String channelId, ValueCallback callback) {
        this.owner = owner;
        this.channelId = channelId;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        ULog.i("DocumentUpload", "on failed " + code + "," + msg);
        callback.onReceiveValue(new Pair<>(false, msg));
        // The listener is read from the owner when the response arrives, so a listener set after
        // the upload started is used.
        if (DocUploadRequest.getUploadListener(owner) != null) {
            DocUploadRequest.getUploadListener(owner).finishAddAsset(false, DocUploadRequest.getSourceType(owner), msg);
        }
    }

    @Override
    public void onSuccess(Object result) {
        ((DocUploadResult) result).toString();
        ULog.i("DocumentUpload", "on success" + this.channelId);
        // The parsed result is not inspected, so any successful response counts as success.
        callback.onReceiveValue(new Pair<>(true, "success"));
        if (DocUploadRequest.getUploadListener(owner) != null) {
            DocUploadRequest.getUploadListener(owner).finishAddAsset(true, DocUploadRequest.getSourceType(owner), "");
        }
    }
}
