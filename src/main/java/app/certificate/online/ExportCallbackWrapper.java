/*
 * Wraps another ExportCallback for the certificate share handler. When files are ready, it ends
 * the save trace, runs the handler's export first if saveFirst is set, and sets isShared from the
 * pay state. It then posts an ExportCompleteRunnable with the files and params to the thread
 * manager and reports JPEG usage. Errors end the trace as failed and go to the handler's error
 * reporting. Upload, result and cancel notifications are ignored.
 */
package app.certificate.online;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.stat.SelfieExportTracer;
import app.quanovel.share.PhotoShareHandler;

class ExportCallbackWrapper implements ExportCallback {
    final CertQuanoVelHandler owner;
    final boolean saveFirst;
    final boolean uploadEnabled;
    final boolean compress;
    final ExportCallback delegate;

    ExportCallbackWrapper(CertQuanoVelHandler owner, boolean saveFirst, boolean uploadEnabled, boolean compress, ExportCallback callback) {
        this.owner = owner;
        this.saveFirst = saveFirst;
        this.uploadEnabled = uploadEnabled;
        this.compress = compress;
        this.delegate = callback;
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int i, String s, int i1) {

    }

    @Override
    public void onExportResult(IExportManager.ExportResultType exportResultType, Object o) {

    }

    @Override
    public void onUploadStatus(FileUploadRecord fileUploadRecord, int i, String s) {

    }

    @Override
    public void onFilesReady(String[] strings, ExportCallback.ExportParams exportParams) {
        SelfieExportTracer.endSaveEnd(true);
        if (saveFirst) {
            // With saveFirst set, mHandlerConfig must be a PhotoShareHandler, or this cast throws
            // ClassCastException.
            PhotoShareHandler shareHandler = (PhotoShareHandler) owner.mHandlerConfig;
            owner.handleExport(shareHandler.getConfig().getBizId(), owner.exportResultType, null, null);
        }

        // A null params object is replaced so isShared can still be set; a pay state of -1 marks
        // the export as shared.
        if (exportParams == null) {
            exportParams = new ExportCallback.ExportParams();
        }
        exportParams.isShared = CertQuanoVelHandler.getPayState(owner) == -1;
        ExportCompleteRunnable runnable = new ExportCompleteRunnable(this, uploadEnabled, compress, delegate, strings, exportParams);
        ThreadManager.post(runnable);
        owner.reportUsage(IExportManager.ExportResultType.JPEG);
    }

    @Override
    public void onExportCancelled() {

    }

    @Override
    public void onError(int i, String s) {
        SelfieExportTracer.endSaveEnd(false);
        CertQuanoVelHandler.reportError(owner, i, s, delegate);
    }
}
