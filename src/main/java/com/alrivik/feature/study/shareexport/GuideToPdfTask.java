/*
 * Builds and shows the PDF export guide dialog, reports the show event, sets the handler's
 * mGuideToPdfWater flag and saves the show time to preferences. Clicks on the dialog go back to
 * the same handler through DefaultShareExportDialogListener.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;

import app.context2.AppContextHolder;
import ui.camera.guide.ShareExportDialog;
import app.prefs2.SharedPrefs;
import app.scan.visualresult.VisualResultStats;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * pdf引导展示
 */
public final class GuideToPdfTask implements Runnable {
    public final DefaultShareExportHandler handler;

    public GuideToPdfTask(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        DefaultShareExportHandler handler = this.handler;
        // The dialog is built on the application context from AppContextHolder, not on an
        // activity.
        ShareExportDialog dialog = new ShareExportDialog(AppContextHolder.getContext(), "导出PDF");
        dialog.setTitle(ResourceUtil.getString(R.string.DefaultShareExportHandler_0164aa3b));
        dialog.setDesc(ResourceUtil.getString(R.string.DefaultShareExportHandler_eabebd07));
        dialog.loadImage("http://files.example/file/guide_pdf.png");
        dialog.setOnClickListener(new DefaultShareExportDialogListener(handler));
        dialog.show();
        // The show event is tagged with the handler's business name, its config stat params and
        // "pdf".
        VisualResultStats.reportExportGuideShow(handler.mBizName, handler.mHandlerConfig.getStatParams(), "pdf");
        handler.mGuideToPdfWater = true;
        // The time is stored as epoch milliseconds under guide_img_to_pdf_showtime in the
        // ShareExportConstants preferences.
        SharedPrefs.putLongIn(AppContextHolder.getContext(), "ShareExportConstants", "guide_img_to_pdf_showtime", System.currentTimeMillis());
    }
}
