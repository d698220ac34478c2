/*
 * Command holding one page image; applied to an editor it calls unloadImage with that image, and
 * the dispatcher's notifyPage sends one to every editor.
 */
package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.edit.result.PaperImage;

import androidx.core.util.Consumer;

final  class PagePreviewPageConsumer implements Consumer<PagePreviewEditor> {
    private final PaperImage page;

     PagePreviewPageConsumer(PaperImage page) {
        this.page = page;
    }

    @Override
    public final void accept(final PagePreviewEditor editor) {
        editor.unloadImage(page);
    }
}
