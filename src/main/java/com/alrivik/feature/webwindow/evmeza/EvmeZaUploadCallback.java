/*
 * Handles the cloud upload result for an EvmeZaSession. It stamps the upload end time, then acts
 * only if the session has not been cancelled: success is reported and the temp save directory is
 * cleared, or a failure code is mapped to an error reason.
 */
package com.alrivik.feature.webwindow.evmeza;

import app.fileio2.FileUtils2;
import app.clouddrive.upload2.UploadStatusListener;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

 class EvmeZaUploadCallback implements UploadStatusListener {
    final EvmeZaSession session;

    EvmeZaUploadCallback(EvmeZaSession evmeZaSession) {
        this.session = evmeZaSession;
    }

    @Override
    public void onUploadStatus(int status, String msg, FileUploadRecord record, int uploadMode) {
        EvmeZaSession evmeZaSession = this.session;
        // Stamped before the cancel check, so the end time is recorded even for a cancelled
        // session.
        evmeZaSession.statRecord.uploadEndTime=System.currentTimeMillis();
        if (!EvmeZaSession.isCancelled(evmeZaSession)) {
            if (status == 0) {
                evmeZaSession.onUploadSuccess(record);
                FileUtils2.clearDirectory(EvmeZaSession.getTempSaveDir(evmeZaSession));
            } else if (status == 1) {
                // uploadMode picks the reason: 32003 gives OVER_STORAGE, -10001 gives NETWORK_ERR,
                // and any other code gives UPLOAD_ERR. Statuses other than 0 and 1 are ignored.
                EvmeZaSession.ErrorReason reason=EvmeZaSession.ErrorReason.UPLOAD_ERR;
                if (uploadMode == 32003) {
                    reason = EvmeZaSession.ErrorReason.OVER_STORAGE;
                } else if (uploadMode == -10001) {
                    reason = EvmeZaSession.ErrorReason.NETWORK_ERR;
                }
                evmeZaSession.onError(EvmeZaSession.Stage.UPLOAD, msg, reason,uploadMode);
            }
        }
    }
}
