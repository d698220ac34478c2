/*
 * On each call, returns the measured width of the ViewPager2's inner RecyclerView, but only if the
 * current page's item is laid out and ItemCoordinates finds a child view in it. Otherwise it
 * returns 0, and it also returns 0 once the weakly held pager has been collected.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public final class PagerChildWidthProvider implements Function0<Float> {
    public final WeakReference pagerRef;

    public PagerChildWidthProvider(WeakReference weakReference) {
        this.pagerRef = weakReference;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        int measuredWidth;
        ViewPager2 pager = (ViewPager2) this.pagerRef.get();
        float result = 0.0f;
        if (pager != null) {
            int currentItem = pager.getCurrentItem();
            View childAt = pager.getChildAt(0);
            // Child 0 is taken as the pager's RecyclerView; a first child of any other type gives
            // 0.
            RecyclerView recyclerView = childAt instanceof RecyclerView ? (RecyclerView) childAt : null;
            if (recyclerView != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View itemComponent = layoutManager == null ? null : layoutManager.findViewByPosition(currentItem);
                if (itemComponent != null) {
                    // The found child only has to exist; the width reported is that of the whole
                    // RecyclerView, not of the child.
                    if (ItemCoordinates.Companion.findChildView((ViewGroup) itemComponent) != null) {
                        measuredWidth = recyclerView.getMeasuredWidth();
                        result = measuredWidth;
                    }
                }
            }
        }
        return Float.valueOf(result);
    }
}
