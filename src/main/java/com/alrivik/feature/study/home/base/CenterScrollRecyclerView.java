/*
 * RecyclerView that only uses its own GalleryLayoutManager: the public setLayoutManager ignores
 * its argument. The manager is created, attached and installed through super on the first attach
 * to a window. Each center change the manager reports starts FPS tracking and then reaches
 * onCenterPositionChanged.
 */
package com.alrivik.feature.study.home.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fps.FpsReporter;

import app.camera.stat2.SwitchTabTimer;

public class CenterScrollRecyclerView extends RecyclerView {
    protected GalleryLayoutManager galleryLayoutManager;


    public CenterScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CenterScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @Deprecated
    public void setLayoutManager(@Nullable LayoutManager layout) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Later attaches reuse the first manager and listener instead of building another.
        if (galleryLayoutManager == null) {
            GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(0);
            this.galleryLayoutManager = galleryLayoutManager;
            galleryLayoutManager.attachToRecyclerView(this);
            super.setLayoutManager(this.galleryLayoutManager);
            this.galleryLayoutManager.setOnCenterChangeListener(position -> {
                int timerState = SwitchTabTimer.sState;
                FpsReporter.trackFpsStart("key_fps_camera_scroll_tab");
                onCenterPositionChanged(position);
            });
        }
    }

    /**
     * Empty hook; subclasses override it to react to the new center.
     */
    protected void onCenterPositionChanged(int position) {

    }

    public interface OnCenterChangeListener {
        void onCenterChanged(int position);
    }
}
