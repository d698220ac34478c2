/*
 * Handles the response of saving to a folder. Whether the save succeeded or failed, it logs the
 * outcome and then opens the handler's business id in the file preview, or opens the latest page
 * when there is no business id. Only a successful save records the time elapsed since startTime as
 * the save-folder cost.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;
import com.uc.sdk.ulog.ULog;

public final class FolderSaveCallback implements ValueCallback2 {
    public final AbsShareExportHandler handler;
    public final long startTime;

    public FolderSaveCallback(AbsShareExportHandler handler, long startTime) {
        this.handler = handler;
        this.startTime = startTime;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public void onReceiveValue(Object resp) {
        final AbsShareExportHandler handler = this.handler;
        final long startTime = this.startTime;
        Response response = (Response) resp;
        // A null response, null data or any non-zero response code counts as failure.
        if (response == null || response.getData() == null || response.getResponseCode() != 0) {
            ULog.i("ShareExportHandler", "保存证件夹失败");
            if (handler.mHandlerConfig.getBizId() != null) {
                handler.openFileInPreview(handler.mHandlerConfig.getBizId());
                return;
            } else {
                handler.openLatestPage(false);
                return;
            }
        }
        ULog.i("ShareExportHandler", "保存证件夹成功");
        if (handler.mHandlerConfig.getBizId() != null) {
            handler.openFileInPreview(handler.mHandlerConfig.getBizId());
        } else {
            handler.openLatestPage(false);
        }
        handler.mViewModel.getSaveFolderCost().update(System.currentTimeMillis() - startTime);
    }
}
