package com.alrivik.feature.study.edit.task.process;

import com.alrivik.feature.study.edit.CyleRioLog;

import io.reactivex.functions.Consumer;

/**
 * Error consumer for an upload. It logs the throwable's message, merges the stat info, and reports
 * failure with a null result, so the throwable does not reach the callback.
 */
public final class UploadFailCallback implements Consumer<Object> {
    public final PicUploadNode node;
    public final IProcessNode.ResultCallback callback;
    public final IProcessNode.NodeContext context;

    public UploadFailCallback(PicUploadNode picUploadNode, IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeContext) {
        this.node = picUploadNode;
        this.callback = resultCallback;
        this.context = nodeContext;
    }

    @Override
    public final void accept(Object obj) {
        PicUploadNode picUploadNode = this.node;
        IProcessNode.ResultCallback resultCallback = this.callback;
        IProcessNode.NodeContext nodeContext = this.context;
        Throwable th = (Throwable) obj;
        CyleRioLog.logError("PaperTask", "uploadImages fail " + th.getMessage());
        picUploadNode.uploadResult.extraInfo.putAll(picUploadNode.mStatInfo);
        resultCallback.onResult(false, nodeContext, null);
    }
}
