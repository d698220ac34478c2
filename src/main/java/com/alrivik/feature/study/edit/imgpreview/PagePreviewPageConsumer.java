package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.edit.result.PaperImage;

import rx.functional.Consumer2;

/**
 * Forwards one page image notification to an editor.
 */
final  class PagePreviewPageConsumer implements Consumer2<PagePreviewEditor> {
    private final PaperImage page;

     PagePreviewPageConsumer(PaperImage page) {
        this.page = page;
    }

    @Override
    public final void accept(final PagePreviewEditor editor) {
        editor.onPageNotified(page);
    }
}
