/*
 * Every value is looked up through the bottom layout's static accessors at click time, so the
 * logged title is whatever the LiveData holds then, possibly null.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.view.View;

import com.alrivik.feature.study.share.ScanPdfStatHelper;

import click.SafeClickListener;

/**
 * Same as SKShareClickListener, for SKPDFPreviewBottomLayout: it posts form-change and then logs
 * the click.
 */
class ShareClickListener extends SafeClickListener {

    final SKPDFPreviewBottomLayout layout;

    ShareClickListener(SKPDFPreviewBottomLayout bottomLayout) {
        super();
        this.layout = bottomLayout;
    }

    @Override
    protected void onSafeClick(View v) {
        SKPDFPreviewBottomLayout.getViewModel(layout).getFormChangeEvent().postEvent(null);
        String from = SKPDFPreviewBottomLayout.getPreviewContext(layout).getSource();
        String title = SKPDFPreviewBottomLayout.getViewModel(layout).getExportTitleLiveData().getValue();
        // Source and multi-select come from the export request, while the title comes from the
        // view model.
        boolean multiSelect = SKPDFPreviewBottomLayout.getPreviewContext(layout).isMultiSelect();
        ScanPdfStatHelper.sendFormatConvertClick(from, title, multiSelect);
    }
}
