/*
 * Serializable contract for list items to report whether two entries match by identity and by
 * content.
 */
package com.alrivik.feature.study.imagepicker.common;

import java.io.Serializable;

public interface IBaseItemViewModel extends Serializable {

    boolean areItemsTheSame(BaseItemViewModel oldItem);

    boolean areContentsTheSame(BaseItemViewModel oldItem);

}
