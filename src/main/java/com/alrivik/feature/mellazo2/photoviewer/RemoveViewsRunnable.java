/*
 * Tears down a viewer's views when run. It empties the optional container, empties the frame,
 * detaches the frame from its parent, and clears the shared item list. ViewerFinishCallback posts
 * it to the UI thread, because views may only be changed there.
 */
package com.alrivik.feature.mellazo2.photoviewer;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

public final class RemoveViewsRunnable implements Runnable {
    public final LinearLayout container;
    public final FrameLayout frame;
    public final ViewGroup parent;
    public final List items;

    public RemoveViewsRunnable(LinearLayout linearLayout, FrameLayout frameLayout, ViewGroup viewGroup, List list) {
        this.container = linearLayout;
        this.frame = frameLayout;
        this.parent = viewGroup;
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LinearLayout linearLayout = this.container;
        // Only the container may be null, and then it is skipped; a null frame, parent or list
        // makes run throw.
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        FrameLayout frameLayout = this.frame;
        frameLayout.removeAllViews();
        this.parent.removeView(frameLayout);
        this.items.clear();
        MellaZoPhotoViewerHelper helper = MellaZoPhotoViewerHelper.INSTANCE;
    }
}
