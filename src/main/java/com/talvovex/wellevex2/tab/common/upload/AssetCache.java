package com.talvovex.wellevex2.tab.common.upload;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of an upload item card: a rounded rectangle over the whole view with the card's corner
 * radius, so the elevation shadow follows the rounded corners.
 */
class AssetCache extends ViewOutlineProvider {

    final WelleVex2UploadItemView itemView;
    final float radius;

    AssetCache(WelleVex2UploadItemView itemView, float radius) {
        this.itemView = itemView;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
