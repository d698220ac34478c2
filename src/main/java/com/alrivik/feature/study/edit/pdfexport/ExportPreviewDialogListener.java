/*
 * Handles the two buttons of the export preview's watermark dialog for PDFExportPreviewPresenter,
 * reaching the presenter's state only through its static accessors. The positive button opens the
 * SVIP purchase check for users who are not VIP and reports the agree choice in every positive
 * case. The negative button starts the export without buying and reports the share and abandon
 * events.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
  * 弹窗点击回调
  */
class ExportPreviewDialogListener implements DialogClickListener {
    final PDFExportPreviewPresenter presenter;

    ExportPreviewDialogListener(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog, int buttonId, Object obj) {
        if (buttonId == ProDialog4.BUTTON_POSITIVE) { //同意
            if (!ScanMemberManager.getInstance().isVip()) {
                // The purchase result goes to SvipCheckCallback, which is given this listener; the
                // export is not started on this branch.
                PDFExportPreviewPresenter.getSVIPHelper(presenter).checkAndOpenPurchase(PDFExportPreviewPresenter.getSvipEntry(presenter), PDFExportPreviewPresenter.getSvipScene(presenter), null, new SvipCheckCallback(this));
                PdfStatReporter.reportBuySvip(PDFExportPreviewPresenter.getPreviewContext(presenter));
            }
            PdfStatReporter.reportWatermarkAgree(PDFExportPreviewPresenter.getPreviewContext(presenter));
        } else if (buttonId == ProDialog4.BUTTON_NEGATIVE) { //放弃
            PDFExportPreviewPresenter.startExport(presenter);
            // The setting config is read from the view model's LiveData at click time, so the
            // share event carries the settings current at that moment.
            PdfStatReporter.reportShare(PDFExportPreviewPresenter.getPreviewContext(presenter), (PDFSettingConfig) PDFExportPreviewPresenter.getViewModel(presenter).getSettingConfigLiveData().getValue(), PDFExportPreviewPresenter.getViewModel(presenter));
            PdfStatReporter.reportWatermarkAbandon(PDFExportPreviewPresenter.getPreviewContext(presenter));
        }
        return false;
    }
}
