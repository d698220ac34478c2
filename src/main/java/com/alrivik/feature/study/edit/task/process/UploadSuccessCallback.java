package com.alrivik.feature.study.edit.task.process;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;

/**
 * Success consumer for an upload. An empty URL is still reported as a failure. In both cases the
 * node's stat info is merged into the upload result before the callback runs.
 */
public final class UploadSuccessCallback implements Consumer<Object> {
    public final PicUploadNode node;
    public final IProcessNode.ResultCallback callback;
    public final IProcessNode.NodeContext context;

    public UploadSuccessCallback(PicUploadNode picUploadNode, IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeContext) {
        this.node = picUploadNode;
        this.callback = resultCallback;
        this.context = nodeContext;
    }

    @Override
    public final void accept(Object obj) {
        PicUploadNode picUploadNode = this.node;
        IProcessNode.ResultCallback resultCallback = this.callback;
        IProcessNode.NodeContext nodeContext = this.context;
        String uploadUrl = (String) obj;
        if (TextUtils.isEmpty(uploadUrl)) {
            picUploadNode.mErrorMessage = "upload error, result or url = null";
            picUploadNode.uploadResult.extraInfo.putAll(picUploadNode.mStatInfo);
            resultCallback.onResult(false, nodeContext, uploadUrl);
            return;
        }
        // The URL is stored in the context's extra field and in the upload result before the
        // callback, so the callback can read either one.
        nodeContext.extra = uploadUrl;
        picUploadNode.uploadResult.uploadUrl = uploadUrl;
        picUploadNode.uploadResult.extraInfo.putAll(picUploadNode.mStatInfo);
        resultCallback.onResult(true, nodeContext, uploadUrl);
    }
}
