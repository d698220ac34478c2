/*
 * Provides the default bar view, which adds nothing to AbstractCompassBarView and hands it the
 * context and params unchanged.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 默认的 bar view
 */
public class DefaultCompassBarView extends AbstractCompassBarView {

    public DefaultCompassBarView(@NonNull Context context, @NonNull BarViewParams params) {
        super(context, params);
    }
}
