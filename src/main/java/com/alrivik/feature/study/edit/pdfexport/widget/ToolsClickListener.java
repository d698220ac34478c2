package com.alrivik.feature.study.edit.pdfexport.widget;

import android.view.View;

/**
 * Posts the tools event for PDFPreviewBottomLayout; it has no guard against repeated clicks.
 */
class ToolsClickListener implements View.OnClickListener {

    final PDFPreviewBottomLayout layout;

    ToolsClickListener(PDFPreviewBottomLayout bottomLayout) {
        this.layout = bottomLayout;
    }

    @Override
    public void onClick(View v) {
        PDFPreviewBottomLayout.getViewModel(layout).getToolsEvent().postEvent(null);
    }
}
