/*
 * Handles button clicks on an export guide dialog for a DefaultShareExportHandler. Yes sends the
 * handler a WORD_FORM_GUIDE result with LOCAL export type and then reports agreement with the
 * "word" label. No only reports abandonment, and any other id does nothing.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import app.scan.visualresult.VisualResultStats;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

class ShareExportClickListener implements DialogClickListener {
    final DefaultShareExportHandler handler;

    ShareExportClickListener(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog4, int i, Object obj) {
        DefaultShareExportHandler defaultShareExportHandler;
        if (i == ProDialog4.ID_BUTTON_YES) {
            defaultShareExportHandler = this.handler;
            // Both flags are fixed here, false then true, and do not depend on any dialog state.
            defaultShareExportHandler.onResult(false, true, new Pair<>(IExportManager.ExportResultType.WORD_FORM_GUIDE, IExportManager.ExportType.LOCAL));
            // The cast assumes the handler's config is a ShareExportRequestConfig; any other type throws
            // here.
            VisualResultStats.reportExportGuideAgree(defaultShareExportHandler.mBizName, defaultShareExportHandler.mHandlerConfig.getStatParams(), "word");
        } else if (i == ProDialog4.ID_BUTTON_NO) {
            defaultShareExportHandler = this.handler;
            // Abandoning forwards no result, so no export starts.
            VisualResultStats.reportExportGuideAbandon(defaultShareExportHandler.mBizName, defaultShareExportHandler.mHandlerConfig.getStatParams(), "word");
        }
        // Returns false for yes, no and any other id alike.
        return false;
    }
}
