/*
 * Posts the view model's tools event on every press, reaching the view model through the bottom
 * layout's static accessor.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.view.View;

class SKToolsClickListener implements View.OnClickListener {

    final SKPDFPreviewBottomLayout layout;

    SKToolsClickListener(SKPDFPreviewBottomLayout bottomLayout) {
        this.layout = bottomLayout;
    }

    @Override
    public void onClick(View v) {
        SKPDFPreviewBottomLayout.getViewModel(layout).getToolsEvent().postEvent(null);
    }
}
