/*
 * Deferred step that refreshes the camera UI helper. Given a target view, it makes that view's
 * adapter position the gallery's selected position, then reports it to the center-change listener.
 */
package com.alrivik.feature.study.home.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cameraui.CameraUiHelper;

public final class CenterItemRunnable implements Runnable {
    public final GalleryLayoutManager.SnapScrollListener scrollListener;
    public final View targetView;
    public final RecyclerView.LayoutManager layoutManager;

    public CenterItemRunnable(GalleryLayoutManager.SnapScrollListener scrollListener, View targetView,
                              RecyclerView.LayoutManager layoutManager) {
        this.scrollListener = scrollListener;
        this.targetView = targetView;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void run() {
        CameraUiHelper.getInstance().refresh();
        if (targetView != null) {
            // The position comes from the layout manager passed in, while the selection is stored
            // on the listener's GalleryLayoutManager.
            int position = layoutManager.getPosition(targetView);
            GalleryLayoutManager manager = scrollListener.getGalleryLayoutManager();
            GalleryLayoutManager.updateSelectedPosition(manager, position);
            // The listener is optional; without one, only the selection changes.
            if (GalleryLayoutManager.centerChangeListenerOf(manager) != null) {
                GalleryLayoutManager.centerChangeListenerOf(manager)
                        .onCenterChanged(GalleryLayoutManager.selectedPositionOf(manager));
            }
        }
    }
}
