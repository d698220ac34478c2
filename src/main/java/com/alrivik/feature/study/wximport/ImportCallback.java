/*
 * Relays an import request's outcome to its handler. An error finishes the handler as failed, with
 * the code and message. A success either starts the downloads when autoUpload is set, or stores
 * the response and finishes successfully with code 0.
 */
package com.alrivik.feature.study.wximport;

import com.alrivik.feature.selsara.api.ResultCallback;

class ImportCallback implements ResultCallback<WxImportResponseData> {
    final BaseWxImportHandler handler;

    ImportCallback(BaseWxImportHandler handler){
        this.handler = handler;
    }

    @Override
    public void onError(int errorCode, String message) {
        handler.finish(false, errorCode, message);
    }

    @Override
    public void onSuccess(WxImportResponseData data) {
        if (handler.autoUpload) {
            handler.startDownloads(data);
        } else {
            // The response is stored before finish is called.
            handler.responseData = data;
            handler.finish(true, 0, null);
        }
    }
}
