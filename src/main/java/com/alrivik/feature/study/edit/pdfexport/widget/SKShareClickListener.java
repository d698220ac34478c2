/*
 * Form-change click handler for the bottom bar. It posts the view model's form-change event, then
 * reports a format-convert click with the request's source, the current export title and the
 * request's multi-select flag.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.view.View;

import com.alrivik.feature.study.share.ScanPdfStatHelper;

import click.SafeClickListener;

class SKShareClickListener extends SafeClickListener {

    final SKPDFPreviewBottomLayout layout;

    SKShareClickListener(SKPDFPreviewBottomLayout bottomLayout) {
        super();
        this.layout = bottomLayout;
    }

    @Override
    protected void onSafeClick(View v) {
        SKPDFPreviewBottomLayout.getViewModel(layout).getFormChangeEvent().postEvent(null);
        String from = SKPDFPreviewBottomLayout.getPreviewContext(layout).getSource();
        // The title is read at click time, so a rename shows up in the logged title; it is null if
        // no title was ever set.
        String title = SKPDFPreviewBottomLayout.getViewModel(layout).getExportTitleLiveData().getValue();
        boolean multiSelect = SKPDFPreviewBottomLayout.getPreviewContext(layout).isMultiSelect();
        ScanPdfStatHelper.sendFormatConvertClick(from, title, multiSelect);
    }
}
