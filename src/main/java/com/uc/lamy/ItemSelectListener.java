/*
 * Reacts to a thumbnail being removed from the preview's selection strip by notifying the
 * session's preview listeners and refreshing the window's bottom bar.
 */
package com.uc.lamy;

import com.uc.lamy.gallery.LMGalleryItem;
import com.uc.widget.RecyclerPreViewSelectAdapter;

class ItemSelectListener implements RecyclerPreViewSelectAdapter.OnItemRemovedListener {

    final PreViewWindow owner;

    ItemSelectListener(PreViewWindow window) {
        owner = window;
    }

    @Override
    public void onItemRemoved(LMGalleryItem item) {
        if (item != null) {
            SelectorSessionManager.getInstance().notifyPreviewUpdated(owner.selectId);
            owner.updateBottomBar();
        }
    }
}
