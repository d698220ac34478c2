/*
 * List item for the camera-open entry, using view type 0. Any two such items are equal in identity
 * and content, so the list treats the entry as one unchanging item.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;

public class CameraOpenItemViewModel extends BaseItemViewModel {
    public final static int VIEW_TYPE = 0;

    public CameraOpenItemViewModel() {
        this.viewType = VIEW_TYPE;
    }

    @Override
    public boolean areContentsTheSame(BaseItemViewModel newItem) {
        return newItem instanceof CameraOpenItemViewModel;
    }

    @Override
    public boolean areItemsTheSame(BaseItemViewModel newItem) {
        return newItem instanceof CameraOpenItemViewModel;
    }
}
