/*
 * Export callback for the save-and-share flow. On success it hides the loading, opens the share
 * guide dialog for the exported files and reports the album export. On error it resets the
 * manager's last params to null, hides the loading and gives feedback that depends on the error
 * code. The cancel, result and upload callbacks do nothing.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.camera.stat.CertStats;

import java.util.HashMap;
import java.util.Locale;

class SaveShareCallback implements ExportCallback {
    final NewCertificateEditWindowManager this$0;

    SaveShareCallback(NewCertificateEditWindowManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onFilesReady(String[] files, ExportCallback.ExportParams params) {
        ULog.i("CertificateEditWM", "保存相册成功");
        // The loading is hidden before the share guide opens, so the two never show together.
        NewCertificateEditWindowManager.getEditWindow(this$0).hideLoading();
        // The guide gets the "cert_asset" type, the saved file paths, an empty extra map and a
        // null final argument.
        DefaultShareExportHandler.showGuideDialog("cert_asset", files, new HashMap(), null);
        // The stat is reported after the guide is requested, once per successful export.
        CertStats.reportExportToAlbum(true);
    }

    @Override
    public void onExportResult(IExportManager.ExportResultType type, Object data) {
    }

    @Override
    public void onExportCancelled() {
    }

    @Override
    public void onError(int result, String errorMsg) {
        // The code is boxed explicitly for String.format; the log text comes from the same
        // resource the other export callbacks use.
        ULog.i("CertificateEditWM", String.format(Locale.CHINESE, ResourceUtil.getString(R.string.NewCertificateEditWindowManager_73038aab), Integer.valueOf(result), errorMsg));
        // Here last params are reset before the loading is hidden; SaveCertificateCallback does
        // the same two steps in the opposite order.
        NewCertificateEditWindowManager.setLastParams(this$0, null);
        NewCertificateEditWindowManager.getEditWindow(this$0).hideLoading();
        // Code 3 gets a dedicated toast and a log line.
        if (result == 3) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.NewCertificateEditWindowManager_6302612b), 1);
            ULog.i("CertificateEditWM", "保存相册失败：无存储权限");
        } else if (result == 112) {
            ULog.i("CertificateEditWM", "保存相册失败：导出次数不足");
        } else {
            // Every other code gets the generic failure toast.
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.NewCertificateEditWindowManager_1ede47d3), 1);
        }
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord record, int status, String text, int type) {
    }

    @Override
    public void onUploadStatus(FileUploadRecord record, int status, String text) {
    }
}
