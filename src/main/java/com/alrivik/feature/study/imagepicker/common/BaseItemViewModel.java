/*
 * Base list-item model with a view type; both comparison hooks return false unless a subclass
 * overrides them.
 */
package com.alrivik.feature.study.imagepicker.common;

import java.io.Serializable;

public class BaseItemViewModel implements Serializable {

    public int viewType;

    public boolean areItemsTheSame(BaseItemViewModel oldItem) {
        return false;
    }

    public boolean areContentsTheSame(BaseItemViewModel oldItem) {
        return false;
    }

}
