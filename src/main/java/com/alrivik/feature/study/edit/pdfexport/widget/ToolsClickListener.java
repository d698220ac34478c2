package com.alrivik.feature.study.edit.pdfexport.widget;

import android.view.View;

/**
 * Posts the tools event for SKPDFPreviewBottomLayout; it has no guard against repeated clicks.
 */
class ToolsClickListener implements View.OnClickListener {

    final SKPDFPreviewBottomLayout layout;

    ToolsClickListener(SKPDFPreviewBottomLayout bottomLayout) {
        this.layout = bottomLayout;
    }

    @Override
    public void onClick(View v) {
        SKPDFPreviewBottomLayout.getViewModel(layout).getToolsEvent().postEvent(null);
    }
}
