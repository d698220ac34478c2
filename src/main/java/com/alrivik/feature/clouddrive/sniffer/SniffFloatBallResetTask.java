/*
 * Restores the float ball's count text to visible and hides the sniffer bar for one view; onDone
 * and run perform the same reset, so one object can serve as a sniffer callback or be posted as a
 * Runnable.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.WebPageLayer;

/**
 * 完成时恢复悬浮球计数文字的显示，并隐藏嗅探条
 */
public final class SniffFloatBallResetTask implements SnifferCallback, Runnable {
    public final WebPageLayer layer;
    public final Contract.View view;

    public SniffFloatBallResetTask(@NonNull final WebPageLayer webPageLayer, @NonNull final Contract.View view) {
        layer = webPageLayer;
        this.view = view;
    }

    @Override
    public void onDone() {
        layer.setFloatBallCountTextVisibility(View.VISIBLE);
        // Goes through the shared VideoSnifferBarManager singleton, using the view given at
        // construction.
        VideoSnifferBarManager.getInstance().setBarVisibility(view, false);
    }

    /** Posted on the layer's view queue by WebLayerShowRunnable: the same reset. */
    @Override
    public void run() {
        onDone();
    }
}
