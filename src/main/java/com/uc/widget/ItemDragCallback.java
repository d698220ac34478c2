/*
 * Declares three callbacks for dragging rows, passing the selected holder, or the source and
 * target holders of a move.
 */
package com.uc.widget;

import androidx.recyclerview.widget.RecyclerView;

// Moving callback
public interface ItemDragCallback {
    public void onItemSelected(RecyclerView.ViewHolder selected);

    public void onItemMoved(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to);

    public void onItemClear(RecyclerView.ViewHolder selected);
}
