/*
 * Command that forwards a page preview view model and a page index to each editor's
 * onPageStateChanged; the dispatcher's onPageStateChanged builds it.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.core.util.Consumer;

final  class PagePreviewStateConsumer implements Consumer<PagePreviewEditor> {
    private final PagePreviewViewModel viewModel;
    private final int index;

     PagePreviewStateConsumer(PagePreviewViewModel pagePreviewViewModel, int index) {
        this.viewModel = pagePreviewViewModel;
        this.index = index;
    }

    @Override
    public final void accept(final PagePreviewEditor editor) {
        editor.onPageStateChanged(viewModel, index);
    }
}
