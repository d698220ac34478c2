/*
 * On each call, returns the measured width of the view that ItemCoordinates finds inside the
 * RecyclerView item at a fixed position. It returns 0 when the RecyclerView has been collected,
 * when there is no layout manager, when the item is not laid out, or when no child is found. The
 * RecyclerView is held weakly, so this supplier does not keep it alive.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public final class ItemWidthProvider implements Function0<Float> {
    public final WeakReference viewRef;
    public final int position;

    public ItemWidthProvider(WeakReference weakReference, int position) {
        this.viewRef = weakReference;
        this.position = position;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        View itemView;
        RecyclerView recyclerView = (RecyclerView) this.viewRef.get();
        float result = 0.0f;
        float width = 0.0f;
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            View itemComponent = layoutManager == null ? null : layoutManager.findViewByPosition(this.position);
            // The item view is cast to ViewGroup, so an item whose root is a plain View throws
            // here.
            if (itemComponent != null && (itemView = ItemCoordinates.Companion.findChildView((ViewGroup) itemComponent)) != null) {
                width = itemView.getMeasuredWidth();
            }
            result = width;
        }
        return Float.valueOf(result);
    }
}
