package com.alrivik.feature.study.edit.pdfexport.widget;

import android.view.View;

import com.alrivik.feature.study.share.ScanPdfStatHelper;

import click.SafeClickListener;

/**
 * Same as SKShareClickListener, but for PDFPreviewBottomLayout: it posts form-change and then logs
 * the click.
 */
class ShareClickListener extends SafeClickListener {

    final PDFPreviewBottomLayout layout;

    ShareClickListener(PDFPreviewBottomLayout bottomLayout) {
        super();
        this.layout = bottomLayout;
    }

    @Override
    protected void onSafeClick(View v) {
        PDFPreviewBottomLayout.getViewModel(layout).getFormChangeEvent().postEvent(null);
        String from = PDFPreviewBottomLayout.getPreviewContext(layout).getSource();
        // The title may be null before a title value exists.
        String title = PDFPreviewBottomLayout.getViewModel(layout).getExportTitleLiveData().getValue();
        boolean multiSelect = PDFPreviewBottomLayout.getPreviewContext(layout).isMultiSelect();
        ScanPdfStatHelper.sendFormatConvertClick(from, title, multiSelect);
    }
}
