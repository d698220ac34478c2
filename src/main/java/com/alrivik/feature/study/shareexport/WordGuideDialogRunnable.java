/*
 * Shows the Word export guide dialog, reports its exposure for the handler, and stores the current
 * time in shared preferences as the guide's last show time.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import ui.camera.guide.ShareExportDialog;
import app.prefs2.SharedPrefs;
import app.scan.visualresult.VisualResultStats;

public final class WordGuideDialogRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public WordGuideDialogRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        DefaultShareExportHandler handler = this.handler;
        handler.getClass();
        ShareExportDialog shareExportDialog = new ShareExportDialog(AppContextHolder.getContext(), "导出Word");
        shareExportDialog.setTitle(ResourceUtil.getString(R.string.DefaultShareExportHandler_70efe422));
        shareExportDialog.loadImage("http://cdn.example/file/1684482912562_3627205311_1975_word.png");
        shareExportDialog.showWordDesc();
        // Clicks are routed back to the handler through ShareExportClickListener.
        shareExportDialog.setOnClickListener(new ShareExportClickListener(handler));
        shareExportDialog.show();
        VisualResultStats.reportExportGuideShow(handler.mBizName, handler.mHandlerConfig.getStatParams(), "word");
        long currentTimeMillis = System.currentTimeMillis();
        int guideConfig = ShareExportConstants.unsetValue;
        // The show time is written after the dialog is shown, under the
        // guide_img_to_wordform_showtime key in the ShareExportConstants prefs file.
        SharedPrefs.putLongIn(AppContextHolder.getContext(), "ShareExportConstants", "guide_img_to_wordform_showtime", currentTimeMillis);
    }
}
