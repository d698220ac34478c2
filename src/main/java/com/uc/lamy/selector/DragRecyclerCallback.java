package com.uc.lamy.selector;

import com.uc.widget.DragRecyclerViewAdapter;

class DragRecyclerCallback implements DragRecyclerViewAdapter.OnChangeListener {
    final MultiImageSelectorWindow window;

    DragRecyclerCallback(MultiImageSelectorWindow window) {
        this.window = window;
    }

    /**
     * Reloads the grid after the thumbnail strip changes (an item removed there) so the grid shows the new selection.
     */
    @Override
    public void onChanged() {
        window.reloadGrid();
    }
}
