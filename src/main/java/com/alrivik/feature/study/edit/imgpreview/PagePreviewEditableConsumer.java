/*
 * Command that passes one captured boolean to each editor's setCompareEnabled; the dispatcher's
 * setEditable builds it.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.core.util.Consumer;

final  class PagePreviewEditableConsumer implements Consumer<PagePreviewEditor> {
    private final boolean flag;

     PagePreviewEditableConsumer(boolean editable) {
        flag = editable;
    }

    @Override
    public final void accept(final PagePreviewEditor editor) {
        editor.setCompareEnabled(flag);
    }
}
