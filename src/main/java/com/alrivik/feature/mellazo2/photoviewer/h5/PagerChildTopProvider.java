/*
 * On each call, returns the y position in the window of the ViewPager2's inner RecyclerView, but
 * only if the current page's item is laid out and ItemCoordinates finds a child view in it.
 * Otherwise it returns 0, and it also returns 0 once the weakly held pager has been collected.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public final class PagerChildTopProvider implements Function0<Float> {
    public final WeakReference pagerRef;

    public PagerChildTopProvider(WeakReference weakReference) {
        this.pagerRef = weakReference;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        View child;
        int[] viewLocArray = new int[2];
        ViewPager2 pager = (ViewPager2) this.pagerRef.get();
        float result = 0.0f;
        if (pager != null) {
            int currentItem = pager.getCurrentItem();
            View childAt = pager.getChildAt(0);
            RecyclerView recyclerView = childAt instanceof RecyclerView ? (RecyclerView) childAt : null;
            if (recyclerView != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View itemComponent = layoutManager == null ? null : layoutManager.findViewByPosition(currentItem);
                if (itemComponent != null && (child = ItemCoordinates.Companion.findChildView((ViewGroup) itemComponent)) != null) {
                    // The position is the RecyclerView's own top edge in window coordinates, not
                    // the found child's; for example, a pager placed directly below a 100 px bar
                    // at the window top gives 100.
                    recyclerView.getLocationInWindow(viewLocArray);
                    result = viewLocArray[1];
                }
            }
        }
        return Float.valueOf(result);
    }
}
