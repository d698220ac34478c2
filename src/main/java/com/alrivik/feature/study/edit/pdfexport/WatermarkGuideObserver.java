/*
 * Decides, each time the observed action value changes, whether to export directly or show the
 * watermark guide first. VIP users export at once. Non-VIP users with a watermark, either in the
 * preview context or enabled on the presenter, see the guide dialog once per preview context, and
 * its buttons then go to WatermarkGuideDialogListener. Once the guide has been shown, or when
 * there is no watermark, the export starts immediately.
 */
package com.alrivik.feature.study.edit.pdfexport;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import ui.camera.guide.ExportGuidePdfWaterDialog;

class WatermarkGuideObserver implements Observer {
    final PDFExportPreviewPresenter presenter;

    WatermarkGuideObserver(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(Object obj) {
        ActionContract.ActionParams2 actionParams = (ActionContract.ActionParams2) obj;
        PDFExportPreviewPresenter presenter = this.presenter;
        if (ScanMemberManager.getInstance().isVip()) {
            PDFExportPreviewPresenter.startExport(presenter);
            return;
        }
        // The shown flag lives on the preview context, so a second change in the same preview
        // skips the dialog and exports.
        if ((PDFExportPreviewPresenter.getPreviewContext(presenter).hasWatermark() || PDFExportPreviewPresenter.isWatermarkEnabled(presenter))
                && !PDFExportPreviewPresenter.getPreviewContext(presenter).isWatermarkGuideShown()) {
            // The dialog is stored on the presenter before it is configured, and each setter below
            // reads it back from there.
            PDFExportPreviewPresenter.setGuideDialog(presenter, new ExportGuidePdfWaterDialog(AppContextHolder.getAppContext()));
            PDFExportPreviewPresenter.getGuideDialog(presenter).setTitleText(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_caf795f3));
            PDFExportPreviewPresenter.getGuideDialog(presenter).setButtonTexts(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_01bd6c18), ResourceUtil.getString(R.string.PDFExportPreviewPresenter_9ccfca43));
            PDFExportPreviewPresenter.getGuideDialog(presenter).loadImage("http://cdn.app.example/file/1684482947732_4046972152_4297_pdf_water.png");
            PDFExportPreviewPresenter.getGuideDialog(presenter).setOnClickListener(new WatermarkGuideDialogListener(this));
            PDFExportPreviewPresenter.getGuideDialog(presenter).show();
            PdfStatReporter.reportWatermarkShow(PDFExportPreviewPresenter.getPreviewContext(presenter));
            // Setting the flag after show() makes the next change in this preview export directly.
            PDFExportPreviewPresenter.getPreviewContext(presenter).setWatermarkGuideShown(true);
            long currentTimeMillis = System.currentTimeMillis();
            int unsetValue = ShareExportConstants.unsetValue;
            // The show time is stored under guide_pdf_water_showtime in the ShareExportConstants
            // preferences; nothing here reads it back.
            SharedPrefs.putLongIn(AppContextHolder.getAppContext(), "ShareExportConstants", "guide_pdf_water_showtime", currentTimeMillis);
            // Returning leaves the export to the dialog's buttons instead of starting it under the
            // dialog.
            return;
        }
        PDFExportPreviewPresenter.startExport(presenter);
    }
}
