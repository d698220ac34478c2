/*
 * Marks the single header row of the picker list. Any two header items count as the same item with
 * the same content, so list diffing keeps the row unchanged.
 */
package com.alrivik.feature.study.imagepicker.header;

import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;

public class HeaderData extends BaseItemViewModel {
    public final static int VIEW_TYPE = 34;

    public HeaderData() {
        this.viewType = VIEW_TYPE;
    }

    @Override
    public boolean areContentsTheSame(BaseItemViewModel newItem) {
        return newItem instanceof HeaderData;
    }

    @Override
    public boolean areItemsTheSame(BaseItemViewModel newItem) {
        return newItem instanceof HeaderData;
    }
}
