/*
 * Command object that, when run against an editor, calls onImageUpdated with the page, flag and
 * display info captured at construction; the dispatcher's updateImage builds one per call and
 * applies it to every editor.
 */
package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.edit.result.PaperImage;

import androidx.core.util.Consumer;

final  class PagePreviewBindConsumer implements Consumer<PagePreviewEditor> {
    private final PaperImage page;
    private final boolean showFlag;
    private final StatefulPageImageView.ImageDisplayInfo viewState;

     PagePreviewBindConsumer(PaperImage page, boolean flag, StatefulPageImageView.ImageDisplayInfo displayInfo) {
        this.page = page;
        showFlag = flag;
        viewState = displayInfo;
    }

    @Override
    public final void accept(final PagePreviewEditor editor) {
        editor.onImageUpdated(page, showFlag, viewState);
    }
}
