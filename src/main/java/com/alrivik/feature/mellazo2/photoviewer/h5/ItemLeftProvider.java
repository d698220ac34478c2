package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

/**
 * The x position of the item's child view at a fixed adapter position, in window coordinates. Returns 0 if the list has
 * been collected, has no layout manager, the item is not laid out, or it has no matching child.
 */
public final class ItemLeftProvider implements Function0<Float> {
    public final WeakReference viewRef;
    public final int position;

    public ItemLeftProvider(WeakReference weakReference, int position) {
        this.viewRef = weakReference;
        this.position = position;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        RecyclerView recyclerView = (RecyclerView) this.viewRef.get();
        if (recyclerView == null) {
            return Float.valueOf(0.0f);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View itemComponent = layoutManager == null ? null : layoutManager.findViewByPosition(this.position);
        View itemView = itemComponent instanceof ViewGroup ? ItemCoordinates.Companion.findChildView((ViewGroup) itemComponent) : null;
        if (itemView == null) {
            return Float.valueOf(0.0f);
        }
        int[] location = new int[2];
        itemView.getLocationInWindow(location);
        return Float.valueOf((float) location[0]);
    }
}
