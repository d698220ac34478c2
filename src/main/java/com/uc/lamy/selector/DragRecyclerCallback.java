package com.uc.lamy.selector;

import com.uc.widget.DragRecyclerViewAdapter;

class DragRecyclerCallback implements DragRecyclerViewAdapter.DragListener {
    final MultiImageSelectorWindow window;

    DragRecyclerCallback(MultiImageSelectorWindow window) {
        this.window = window;
    }

    /**
     * Reloads the grid after a drag reorders items so the grid shows the new order.
     */
    @Override
    public void onDragCompleted() {
        window.reloadGrid();
    }
}
