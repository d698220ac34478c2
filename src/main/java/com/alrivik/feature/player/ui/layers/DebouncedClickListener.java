/*
 * Hands clicks that pass SafeClickListener's filtering on to ExtendLayer.onClick with the clicked
 * view.
 */
package com.alrivik.feature.player.ui.layers;

import android.view.View;

import click.SafeClickListener;

public final class DebouncedClickListener extends SafeClickListener {
    final ExtendLayer extendLayer;

    DebouncedClickListener(ExtendLayer extendLayer) {
        // 400L is passed to the SafeClickListener constructor, which decides which clicks reach
        // onSafeClick.
        super(400L);
        this.extendLayer = extendLayer;
    }

    @Override // listener.SafeClickListener
    protected void onSafeClick(View v) {
        this.extendLayer.onClick(v);
    }
}
