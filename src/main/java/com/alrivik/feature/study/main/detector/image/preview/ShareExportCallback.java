/*
 * Handles the export callback of the long-image preview and acts only when the exported files are
 * ready; cancel, result, error and upload-status callbacks do nothing.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.CameraJsapiShareExportHandler;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

class ShareExportCallback implements ExportCallback {

    final LongImagePreviewPresenter presenter;

    ShareExportCallback(LongImagePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onExportCancelled() {
    }

    @Override
    public void onExportResult(final ExportResultType type, final Object obj) {
    }

    @Override
    public void onFilesReady(final String[] filePaths, final com.alrivik.feature.study.main.export.ExportCallback.ExportParams o) {
        // The button type in the presenter's context picks the branch: LOCAL shows a progress
        // dialog and the guide dialog, whose ExportCompleteCallback clears the exporting flag on
        // TRUE; SHARE shares the first ready file; any other type, such as EXPORT, does nothing.
        if (LongImagePreviewPresenter.getContext(presenter).getBtnType() == LongImagePreviewContext.BtnType.LOCAL) {
            // The progress dialog is requested through ThreadManager.execute, so it may run after
            // the guide dialog call below.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    LongImagePreviewPresenter.showProgressDialog(presenter);
                }
            });
            DefaultShareExportHandler.showGuideDialog("pdf_long_pic", null, new HashMap<String, String>(), new ExportCompleteCallback(presenter));
        } else if (LongImagePreviewPresenter.getContext(presenter).getBtnType() == LongImagePreviewContext.BtnType.SHARE) {
            CameraJsapiShareExportHandler.shareFirstFile(filePaths);
        }
    }

    @Override
    public void onError(final int i, final String s) {
    }

    @Override
    public void onUploadStatus(final FileUploadRecord fileUploadRecord, final int i, final String s) {
    }

    @Override
    public void onUploadStatusWithType(final FileUploadRecord fileUploadRecord, final int i, final String s, final int i2) {
    }

}
