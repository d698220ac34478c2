/*
 * Handles the choice made in the PDF conversion dialog. Each click first dismisses the page's PDF
 * conversion dialog, then passes the stored record, a conversion type and a label string to
 * DownloadPage.transOfficeAfterLogin. The image choice adds a second step: it puts a new
 * TransPicDialog on the page whose two buttons pick per-page or long-image output. The page and
 * record are fixed at construction and shared by every callback, including the anonymous listener.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;

import pdftrans.PdfTransDialog;
import app.download.ui.TransPicDialog;

/**
 * 响应用户在PDF转换对话框中选择的转换类型
 */
class ConvertTypeCallback implements PdfTransDialog.ConvertTypeListener {
    final DownloadPage page;
    final DownloadRecord model;

    ConvertTypeCallback(DownloadPage page, DownloadRecord model) {
        this.page = page;
        this.model = model;
    }

    @Override
    public void onPptClick() {
        DownloadPage page = this.page;
        // The conversion dialog is closed before the conversion starts, so it does not stay on
        // screen behind the next step.
        DownloadPage.getPdfTransDialog(page).dismiss();
        DownloadRecord downloadTaskModel = this.model;
        Constant.ConvertType convertType = Constant.ConvertType.PPT;
        DownloadPage.transOfficeAfterLogin(page, downloadTaskModel, convertType, "PDF转PPT");
    }

    @Override
    public void onTextClick() {
        DownloadPage page = this.page;
        DownloadPage.getPdfTransDialog(page).dismiss();
        DownloadPage.transOfficeAfterLogin(page, this.model, Constant.ConvertType.TXT, "PDF转文本");
    }

    @Override
    public void onWordClick() {
        DownloadPage page = this.page;
        DownloadPage.getPdfTransDialog(page).dismiss();
        DownloadPage.transOfficeAfterLogin(page, this.model, Constant.ConvertType.DOC, "PDF转Word");
    }

    @Override
    public void onExcelClick() {
        DownloadPage page = this.page;
        DownloadPage.getPdfTransDialog(page).dismiss();
        DownloadPage.transOfficeAfterLogin(page, this.model, Constant.ConvertType.XLS, "PDF转Excel");
    }

    @Override
    public void onImageClick() {
        final DownloadPage downloadPage = this.page;
        DownloadPage.getPdfTransDialog(downloadPage).dismiss();
        DownloadPage.setTransTask(downloadPage, null);
        // The TransPicDialog is stored on the page, so the button handlers below read it back
        // through getTransTask rather than holding it themselves.
        DownloadPage.setTransTask(downloadPage, new TransPicDialog(downloadPage.getContext()));
        // The listener must be attached before show() is called below, or the first clicks would
        // have no handler.
        DownloadPage.getTransTask(downloadPage).setListener(new TransPicDialog.TransPicListener() {
            @Override
            public void onPagePicClicked() {
                DownloadPage downloadPage2 = downloadPage;
                // This dismisses whichever dialog the page holds at click time, which is the one
                // created above unless it was replaced since.
                DownloadPage.getTransTask(downloadPage2).dismiss();
                DownloadRecord downloadTaskModel = ConvertTypeCallback.this.model;
                DownloadPage downloadPage3 = downloadPage;
                DownloadPage.transOfficeAfterLogin(downloadPage3, downloadTaskModel, Constant.ConvertType.PAGE_IMG, "PDF转图片");
            }

            @Override
            public void onLongPicClicked() {
                DownloadPage downloadPage2 = downloadPage;
                DownloadPage.getTransTask(downloadPage2).dismiss();
                DownloadRecord downloadTaskModel = ConvertTypeCallback.this.model;
                DownloadPage downloadPage3 = downloadPage;
                // Long-image output uses the same label as per-page output; only the conversion
                // type differs.
                DownloadPage.transOfficeAfterLogin(downloadPage3, downloadTaskModel, Constant.ConvertType.LONG_IMG, "PDF转图片");
            }
        });
        DownloadPage.getTransTask(downloadPage).show();
    }
}
