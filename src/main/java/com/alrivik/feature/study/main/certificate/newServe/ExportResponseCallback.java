/*
 * Export callback that connects the export manager to an RxJava ObservableEmitter. When the files
 * are ready, it reports a successful album export, emits the Response captured at construction and
 * completes the stream. On error, it logs the code, resets the manager's last params to null and
 * fails the stream with a CertExportException. The cancel, result and upload callbacks send no
 * signal on the emitter.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.bririlin.browser.R;
import com.bririlin.scank.request.Response;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.stat.CertStats;

import java.util.Locale;

import io.reactivex.ObservableEmitter;

class ExportResponseCallback implements ExportCallback {
    final NewCertificateEditWindowManager this$0;
    /**
     * Emitter of the stream waiting for the export; it receives exactly one terminal signal from
     * onFilesReady or onError.
     */
    final ObservableEmitter val$emitter;
    /**
     * Response passed in by the creator; subscribers receive it unchanged, and nothing taken from
     * the export result.
     */
    final Response val$response;


    ExportResponseCallback(NewCertificateEditWindowManager this$0, ObservableEmitter emitter, Response response) {
        this.this$0 = this$0;
        val$emitter = emitter;
        val$response = response;
    }

    @Override
    public void onFilesReady(String[] saved, ExportCallback.ExportParams downloadState) {
        ULog.i("CertificateEditWM", "保存相册成功");
        // The stat is reported before subscribers see the response.
        CertStats.reportExportToAlbum(true);
        val$emitter.onNext(val$response);
        // Completing straight after the single onNext ends the stream with exactly one item.
        val$emitter.onComplete();
    }

    @Override
    public void onExportResult(IExportManager.ExportResultType result, Object data) {
    }

    @Override
    public void onExportCancelled() {
    }

    @Override
    public void onError(int code, String message) {
        ULog.i("CertificateEditWM", String.format(Locale.CHINESE, ResourceUtil.getString(R.string.NewCertificateEditWindowManager_73038aab), code, message));
        // Last params are reset to null before the error is signalled, so code reacting to the
        // error already sees them cleared.
        NewCertificateEditWindowManager.setLastParams(this$0, null);
        // Code and message go only to the log; subscribers get a fixed message, so callers cannot
        // tell one export error from another.
        val$emitter.onError(new NewCertificateEditWindowManager.CertExportException("导出异常"));
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord record, int errorCode, String errorMsg, int progress) {
    }

    @Override
    public void onUploadStatus(FileUploadRecord record, int errorCode, String errorMsg) {
    }
}
