/*
 * Holder for one page wrapper, which AsyncCyleRioAction unwraps for each item of a recovered
 * ItemListResult.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.result.PaperPageModel;

public class EditItemWrapper {
    private final PaperPageModel.PageModelWrapper item;

    public EditItemWrapper(PaperPageModel.PageModelWrapper wrapper) {
        this.item = wrapper;
    }

    public PaperPageModel.PageModelWrapper getItem() {
        return item;
    }
}
