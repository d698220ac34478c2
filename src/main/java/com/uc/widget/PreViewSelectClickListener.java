/*
 * Click listener tied to one row holder of a RecyclerPreViewSelectAdapter: clicking the view it is
 * set on asks that adapter to remove the row again.
 */
package com.uc.widget;

import android.view.View;

class PreViewSelectClickListener implements View.OnClickListener{
    final RecyclerPreViewSelectAdapter adapter;
    final RecyclerPreViewSelectAdapter.ItemViewHolder item;

    PreViewSelectClickListener(RecyclerPreViewSelectAdapter adapter,
                               RecyclerPreViewSelectAdapter.ItemViewHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.removeItem(item);
    }
}
