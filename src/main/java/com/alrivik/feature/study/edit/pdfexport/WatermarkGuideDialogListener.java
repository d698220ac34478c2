/*
 * Handles the watermark guide dialog buttons for the presenter reached through
 * WatermarkGuideObserver. Agreeing starts the SVIP purchase check for non-VIP users, with
 * SvipResultCallback telling the presenter when payment succeeds, and reports the agree event in
 * every case. Abandoning starts the export with the current settings and reports the share and
 * abandon events. Other button ids do nothing.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

class WatermarkGuideDialogListener implements DialogClickListener {
    final WatermarkGuideObserver observer;

    WatermarkGuideDialogListener(WatermarkGuideObserver observer) {
        this.observer = observer;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog, int buttonId, Object obj) {
        if (buttonId == ProDialog4.BUTTON_POSITIVE) { //同意
            WatermarkGuideObserver observer = this.observer;
            if (!ScanMemberManager.getInstance().isVip()) {
                PDFExportPreviewPresenter presenter = observer.presenter;
                // The export does not start on this branch; it waits for a successful purchase
                // result.
                PDFExportPreviewPresenter.getSVIPHelper(presenter).checkAndOpenPurchase(
                    PDFExportPreviewPresenter.getSvipEntry(presenter),
                    PDFExportPreviewPresenter.getSvipScene(presenter),
                    null,
                    new SvipResultCallback(this));
                PdfStatReporter.reportBuySvip(PDFExportPreviewPresenter.getPreviewContext(observer.presenter));
            }
            PdfStatReporter.reportWatermarkAgree(PDFExportPreviewPresenter.getPreviewContext(observer.presenter));
        } else if (buttonId == ProDialog4.BUTTON_NEGATIVE) { //放弃
            WatermarkGuideObserver observer2 = this.observer;
            PDFExportPreviewPresenter.startExport(observer2.presenter);
            // The settings are read from the view model's LiveData at click time, so the share
            // event carries the config current when abandoning.
            PdfStatReporter.reportShare(PDFExportPreviewPresenter.getPreviewContext(observer2.presenter), (PDFSettingConfig) PDFExportPreviewPresenter.getViewModel(observer2.presenter).getSettingConfigLiveData().getValue(), PDFExportPreviewPresenter.getViewModel(observer2.presenter));
            PdfStatReporter.reportWatermarkAbandon(PDFExportPreviewPresenter.getPreviewContext(observer2.presenter));
        }
        return false;
    }
}
