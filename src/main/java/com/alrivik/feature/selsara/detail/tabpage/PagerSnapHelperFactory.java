/*
 * Kotlin Function0 that returns a new PagerSnapHelper on each invoke; the result is typed as
 * Object, so callers cast it.
 */
package com.alrivik.feature.selsara.detail.tabpage;

import androidx.recyclerview.widget.PagerSnapHelper;

import kotlin.jvm.functions.Function0;

public final class PagerSnapHelperFactory implements Function0 {
    @Override
    public final Object invoke() {
        int i = ImageTabPage.DEFAULT_INDEX;
        return new PagerSnapHelper();
    }
}
