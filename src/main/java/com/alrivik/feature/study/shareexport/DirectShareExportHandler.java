/*
 * Direct share export handler that runs export tasks behind a login check, uses a please-wait
 * loading text, and on file readiness ends the trace as a success, reports usage and clears saved
 * share records. Direct PDF exports differ: their upload status decides whether to hide the
 * loading view or show a toast, and they get no result toast when the files are ready.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public class DirectShareExportHandler extends AssetShareExportHandler {
    /**
     * Read when the delayed toast in onFilesReady runs, so clearing it at any time before then
     * still stops the toast.
     */
    private boolean showToast = true;

    public DirectShareExportHandler(JSONObject params) {
        super(params);
    }

    /**
     * pdf直出
     */
    @Override
    public void onUploadStatusWithType(FileUploadRecord record, int status, String message, int stage) {
        super.onUploadStatusWithType(record, status, message, stage);
        // Only direct PDF exports go further; other types get the parent's handling alone.
        if (this.mExportType.first == IExportManager.ExportResultType.PDF_DIRECT) {
            if (status == 1) {
                dismissLoading();
            } else if (status == 0) {
                runAfterMinimumDelay(this.mExportStartTime, new AssetMethodToastTask());
            }
        }

    }

    @Override
    public void onFilesReady(String[] resultPath, ExportCallback.ExportParams params) {
        completeExport();
        reportUsage(this.mExportType.first);
        // Failures while clearing records are swallowed, so they cannot stop the toast that
        // follows.
        try {
            ShareExportRecorder.getInstance().clearRecords(ShareRecordKey.of(this.mHandlerConfig.getProvider().getExportParams(), this.mExportFileName));
        } catch (Exception e) {
        }
        if (this.mExportType.first == IExportManager.ExportResultType.PDF_DIRECT ) {
            return;
        }

        runAfterMinimumDelay(this.mExportStartTime, () -> {
            if (showToast) {
                ToastManager.getInstance().showToast(ExportNameHelper.getExportTypeName(mExportType.first), 1);
            }
        });
    }

    /**
     * The files are ready: the export trace ends as a success, and the loading view goes away,
     * except for direct PDF exports, whose upload status hides it.
     */
    private void completeExport() {
        mTrace.endShareExport(true, 0, "");
        if (this.mExportType.first != IExportManager.ExportResultType.PDF_DIRECT) {
            dismissLoading();
        }
    }

    @Override
    protected void initLoadingView() {
        super.initLoadingView();
        // Set after the parent's setup, so this text replaces any tip that setup assigned.
        this.mLoadingToastTip = ResourceUtil.getString(R.string.sk_please_wait);
    }

    @Override
    protected void exportProviders(String tip) {
        // The tip passed in is ignored; the please-wait string is always used.
        super.exportProviders(ResourceUtil.getString(R.string.sk_please_wait));
    }

    /**
     * Runs an export task (PC/cloud/PDF/JPEG runnables) after a login check.
     */
    public void runExport(Runnable task) {
        checkLogin(task);
    }

    public void suppressResultToast() {
        // Cleared before the Word export task is queued, so that export and any later export by
        // this handler show no result toast.
        showToast = false;
        checkLogin(new WordExportTask(this));
    }
}
