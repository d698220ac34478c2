/*
 * Handles the export guide dialog's buttons. Yes starts a local PDF export through the handler and
 * reports agreement. No only reports abandonment. Both reports are tagged with the handler's biz
 * name, its headers and "pdf".
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import app.scan.visualresult.VisualResultStats;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

class DefaultShareExportDialogListener implements DialogClickListener {
    final DefaultShareExportHandler handler;

    DefaultShareExportDialogListener(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        DefaultShareExportHandler defaultShareExportHandler = this.handler;
        if (i == ProDialog4.ID_BUTTON_YES) {
            // The result pairs the PDF result type with the LOCAL export type; the export is
            // started before the agreement is reported.
            defaultShareExportHandler.onResult(false, true, new Pair<>(IExportManager.ExportResultType.PDF, IExportManager.ExportType.LOCAL));
            VisualResultStats.reportExportGuideAgree(defaultShareExportHandler.mBizName, defaultShareExportHandler.mHandlerConfig.getHeaders(), "pdf");
        } else if (i == ProDialog4.ID_BUTTON_NO) {
            VisualResultStats.reportExportGuideAbandon(defaultShareExportHandler.mBizName, defaultShareExportHandler.mHandlerConfig.getHeaders(), "pdf");
        }
        // Returns false for every button; any button other than yes or no is ignored.
        return false;
    }
}
