package com.alrivik.feature.study.wximport;

import com.alrivik.feature.selsara.api.ResultCallback;

/**
 * Receives the file list of a WeChat import: the returned files are downloaded; a failed request
 * ends the import the way an empty file list does (scene 3).
 */
public final class FileInfoCallback implements ResultCallback<WxImportResponseData> {
    public final BaseWxImportHandler handler;

    public FileInfoCallback(BaseWxImportHandler baseWxImportHandler) {
        this.handler = baseWxImportHandler;
    }

    @Override
    public final void onSuccess(WxImportResponseData result) {
        this.handler.startDownloads(result);
    }

    @Override
    public final void onError(int errCode, String msg) {
        this.handler.finish(false, 3, msg);
    }
}
