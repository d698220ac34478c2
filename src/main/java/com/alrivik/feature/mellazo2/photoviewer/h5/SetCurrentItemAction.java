/*
 * Callback that unboxes its Integer argument and moves the held ViewPager2 to that page, using the
 * one-argument setCurrentItem, which scrolls smoothly, and then returns Unit.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import androidx.viewpager2.widget.ViewPager2;

import app.functions.BooleanCallback;
import kotlin.Unit;

public final class SetCurrentItemAction implements BooleanCallback {
    public final ViewPager2 pager;

    public SetCurrentItemAction(ViewPager2 viewPager2) {
        this.pager = viewPager2;
    }

    @Override // callback.BooleanCallback
    public final Object invoke(Object obj) {
        // A null or non-Integer argument throws here, before the pager is touched.
        int intValue = ((Integer) obj).intValue();
        this.pager.setCurrentItem(intValue);
        return Unit.INSTANCE;
    }
}
