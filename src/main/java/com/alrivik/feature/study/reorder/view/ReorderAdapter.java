/*
 * Adapts a list of SortItem objects to a RecyclerView of ReorderItemView rows and lets drag and
 * delete code change the order. The adapter stores the caller's list reference and changes it in
 * place. moveItem and removeItem edit the list and then send the matching RecyclerView
 * notifications. All row binding happens in the payload overload of onBindViewHolder.
 */
package com.alrivik.feature.study.reorder.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.reorder.SortItem;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ReorderAdapter extends RecyclerView.Adapter {
    private final List<SortItem> items;
    private final ReorderItemListener listener;

    public ReorderAdapter(List<SortItem> items, ReorderItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        ReorderItemView itemView = new ReorderItemView(parent.getContext());
        return new ReorderItemView.ReorderItemHolder(itemView);
    }

    /**
     * This is left empty because the payload overload below does all the binding, and RecyclerView
     * calls that overload.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Moves one item by swapping neighbours, so the items in between shift by one place. For
     * example, moving from 1 to 3 on [a,b,c,d] gives [a,c,b,d] and then [a,c,d,b]. When the two
     * indexes are equal, neither loop runs, but notifyItemMoved is still sent.
     */
    public void moveItem(int fromIndex, int toIndex) {
        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromIndex; i > toIndex; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromIndex, toIndex);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // After a removal, positions and the list size change for the remaining rows, so every row
        // is rebound with a non-empty payload. That makes the bind below a partial one rather than
        // a full bind.
        notifyItemRangeChanged(0, items.size(), new Object());
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position, @NonNull @NotNull List payloads) {
        if (holder instanceof ReorderItemView.ReorderItemHolder) {
            ReorderItemView.ReorderItemHolder itemHolder = (ReorderItemView.ReorderItemHolder) holder;
            SortItem item = items.get(position);
            // an empty payload list means a full bind
            itemHolder.reorderItemView.bind(position, items.size(), item, payloads.size() == 0);
            // The tag is reset to the current position on every bind, including payload-only
            // rebinds after moves and removals.
            itemHolder.reorderItemView.setTag(position);
            itemHolder.reorderItemView.setListener(listener);
        }
    }
}
