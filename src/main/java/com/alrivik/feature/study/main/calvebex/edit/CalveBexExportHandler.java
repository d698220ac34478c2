/*
 * Drives cloud export of certificate images for the edit screen. It configures a
 * ShareExportManager to produce JPEG into a cloud folder. It asks a BaseCertificateProcessor to
 * export the model's images and relays the outcome to the caller's ExportCallback on the UI
 * thread. Finished files are reported through a chain: runWithFileNameCheck runs
 * CalveBexExportRunnable, which posts CalveBexExportFinishTask to the UI thread, which resets
 * export state and then calls back.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import android.text.TextUtils;
import android.util.Pair;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.ProDialog5;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.certificate.online.BaseCertificateProcessor;
import app.quanovel.share.QuanoVelHandler;

import java.util.ArrayList;

public class CalveBexExportHandler extends QuanoVelHandler {
    /**
     * Cloud folder name without a leading slash; null or empty means the default folder string
     * from resources.
     */
    private String folderName;

    @Override
    protected void startExport() {
        super.startExport();
    }

    /**
     * The uploader target is "/" plus folderName, or the default folder resource when folderName
     * is null or empty; for example, "scans" gives "/scans". The cast assumes mExportManager
     * already holds a ShareExportManager, the type initExportManager builds, once super(scene)
     * returns.
     */
    public CalveBexExportHandler(String scene, String folderName) {
        super(scene);
        this.folderName = folderName;
        ((ShareExportManager) mExportManager).resetUploader(TextUtils.isEmpty(folderName) ? ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name) : "/" + this.folderName);
    }

    @Override
    protected void initExportManager() {
        // Uses the default folder resource as source id and mBizName as the file name, and
        // requests JPEG as the only result type.
        ShareExportManager.ShareExportBuilder shareExportBuilder = new ShareExportManager.ShareExportBuilder();
        shareExportBuilder.setSourceId(ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name));
        shareExportBuilder.setFileName(this.mBizName);
        ArrayList<IExportManager.ExportResultType> arrayList = new ArrayList<>();
        arrayList.add(IExportManager.ExportResultType.JPEG);
        shareExportBuilder.setResultTypes(arrayList);
        this.mExportManager = shareExportBuilder.build();
    }

    @Override
    public void onResultConfirm() {
        super.onResultConfirm();
    }

    /**
     * This and runLoadingDelayed are empty overrides, so calls to either do nothing in this
     * handler.
     */
    @Override
    public void dismissLoading() {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
    }

    @Override
    public void onShareSelected(Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair) {
        super.onShareSelected(pair);
    }

    @Override
    public void runLoadingDelayed(String loadingTip, long delay) {
    }

    /**
     * If paramsUnchanged, no images are exported: export state is reset and the callback gets null
     * urls and params at once.
     */
    public void exportToCloud(BaseCertificateProcessor baseCertificateProcessor, boolean paramsUnchanged, ExportCallback exportCallback) {
        // The early return skips exportImages entirely; the export state is still reset when the
        // callback is null.
        if (paramsUnchanged) {
            super.startExport();
            if (exportCallback != null) {
                exportCallback.onFilesReady(null, null);
                return;
            }
            return;
        }
        // Export uris and params are read from the processor's current certificate model at the
        // moment of this call.
        CertificateModel certificateParams = baseCertificateProcessor.getCertificateParams();
        // Only onFilesReady and onError act; upload status, per-type results and cancellation are
        // ignored, so the caller hears nothing about those.
        baseCertificateProcessor.exportImages(certificateParams.getExportUris(), certificateParams.getExportParams(), new ExportCallback() {
            @Override
            public void onUploadStatusWithType(FileUploadRecord record, int code, String msg, int progress) {
            }

            @Override
            public void onExportResult(IExportManager.ExportResultType type, Object data) {
            }

            @Override
            public void onUploadError(FileUploadRecord record, int code, String msg) {
            }

            @Override
            public void onExportCancelled() {
            }

            @Override
            public void onFilesReady(String[] urls, ExportCallback.ExportParams params) {
                CalveBexExportHandler handler = CalveBexExportHandler.this;
                // Queues the provider's asset-increase record for upload, using the current
                // exportResultType, before the finish step is scheduled.
                handler.addAssetToUpload(handler.mHandlerConfig.getProvider().getAssetIncreaseTaskRecord(), handler.exportResultType, null, null);
                // runWithFileNameCheck gets a runnable that later posts CalveBexExportFinishTask
                // to the UI thread with these same urls and params.
                handler.runWithFileNameCheck(new CalveBexExportRunnable(handler, exportCallback, urls, params));
                // The type is reset to JPEG after scheduling; the runnable does not read this
                // field, so the reset does not affect it.
                handler.exportResultType = IExportManager.ExportResultType.JPEG;
            }

            @Override
            public void onError(int code, String msg) {
                // Base error handling runs first; the caller's callback then learns of the error
                // on the UI thread through ExportErrorTask.
                CalveBexExportHandler.this.onError(code, msg);
                ThreadManager.runOnUiThread(new ExportErrorTask(exportCallback, code, msg));
            }
        });
    }

    @Override
    protected void showErrorDialog() {
        ProDialog5 proDialog5 = new ProDialog5(AppContextHolder.getContext());
        // The title fills the format resource with the folder path, using the same rule as the
        // constructor.
        proDialog5.setTitleText(String.format(ResourceUtil.getString(R.string.CalveBexExportHandler_df3d6c64), new Object[]{TextUtils.isEmpty(this.folderName) ? ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name) : "/" + this.folderName}));
        proDialog5.setButtonText(ResourceUtil.getString(R.string.CalveBexExportHandler_3ca3f156));
        proDialog5.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 proDialog, int which, Object data) {
                // The click handler dismisses the dialog itself and then returns false.
                proDialog.dismiss();
                return false;
            }
        });
        proDialog5.show();
    }
}
