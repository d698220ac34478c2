package com.uc.lamy;

import android.view.View;

import com.uc.lamy.gallery.GalleryItemListener;
import com.uc.lamy.gallery.LMGalleryItem;

/**
 * Connects gallery items to the owning preview window.
 */
class PreviewItemListener implements GalleryItemListener {

    final PreViewWindow owner;

    PreviewItemListener(PreViewWindow window) {
        owner = window;
    }

    /**
     * Returns true if the given item is the currently active page
     * in the gallery preview window.
     *
     * @param item The gallery item to check.
     */
    @Override
    public boolean isCurrentItem(LMGalleryItem item) {
        // Placeholders are never treated as the current page.
        if (item == null || item.isPlaceholder()) {
            return false;
        }
        // Compares by identity with the item at the pager's current tab.
        return owner.galleryAdapter.getItemAt(owner.pager.getCurrentTab()) == item;
    }

    /**
     * Handles click events from gallery items and updates fullscreen mode.
     *
     * @param view The clicked view.
     */
    @Override
    public void onClick(View view) {
        // Any tap on an item switches the window to full-screen mode.
        owner.setFullScreen(true);
    }
}
