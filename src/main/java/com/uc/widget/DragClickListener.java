/*
 * Click listener tied to one row holder of a DragRecyclerViewAdapter: clicking the view it is set
 * on asks that adapter to remove the row.
 */
package com.uc.widget;

import android.view.View;

class DragClickListener implements View.OnClickListener{
    final DragRecyclerViewAdapter adapter;
    final DragRecyclerViewAdapter.ItemViewHolder item;

    DragClickListener(DragRecyclerViewAdapter adapter,
                               DragRecyclerViewAdapter.ItemViewHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.removeItem(item);
    }
}
