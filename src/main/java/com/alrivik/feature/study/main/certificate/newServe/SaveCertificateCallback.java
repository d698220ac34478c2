/*
 * Export callback for saving a certificate to the album. On success it hides the loading and
 * reports the album export. On error it hides the loading, resets the manager's last params to
 * null, and then gives user feedback that depends on the error code. Cancel, result and upload
 * callbacks do nothing.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.camera.stat.CertStats;

import java.util.Locale;

class SaveCertificateCallback implements ExportCallback {
    final NewCertificateEditWindowManager this$0;

    SaveCertificateCallback(NewCertificateEditWindowManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onFilesReady(String[] saved, ExportCallback.ExportParams downloadState) {
        ULog.i("CertificateEditWM", "保存相册成功");
        // Loading is hidden on every path, success or error, so the window never stays in the
        // loading state after either callback.
        NewCertificateEditWindowManager.getEditWindow(this$0).hideLoading();
        CertStats.reportExportToAlbum(true);
    }

    @Override
    public void onExportResult(IExportManager.ExportResultType result, Object data) {
    }

    @Override
    public void onExportCancelled() {
    }

    @Override
    public void onError(int code, String message) {
        // The formatted log text comes from a string resource, with the code and the message as
        // its two arguments.
        ULog.i("CertificateEditWM", String.format(Locale.CHINESE, ResourceUtil.getString(R.string.NewCertificateEditWindowManager_73038aab), code, message));
        NewCertificateEditWindowManager.getEditWindow(this$0).hideLoading();
        // Resetting last params here runs for every error code, before the code is checked.
        NewCertificateEditWindowManager.setLastParams(this$0, null);
        // Code 3 gets a dedicated toast and a log line.
        if (code == 3) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.NewCertificateEditWindowManager_6302612b), 1);
            ULog.i("CertificateEditWM", "保存相册失败：无存储权限");
        } else if (code == 112) {
            ULog.i("CertificateEditWM", "保存相册失败：导出次数不足");
        } else {
            // Every other code gets the generic failure toast.
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.NewCertificateEditWindowManager_1ede47d3), 1);
        }
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord record, int errorCode, String errorMsg, int progress) {
    }

    @Override
    public void onUploadStatus(FileUploadRecord record, int errorCode, String errorMsg) {
    }
}
