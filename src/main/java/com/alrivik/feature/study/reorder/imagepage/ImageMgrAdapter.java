/*
 * Backs a reorder grid of SortItem pages, creating an ImageMgrItemView for each row and binding
 * rows only through the payload-aware overload. Item-view events reach onIemListener, which flips
 * the item's selection, rebinds that row and tells the optional page-action listener. Drag moves,
 * removal by item id, and select or clear all edit the list in place and then send the matching
 * RecyclerView notifications so rows and their position labels refresh.
 */
package com.alrivik.feature.study.reorder.imagepage;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.reorder.SortItem;

import app.util5.StringUtils2;

import ui.imagepage.OnPageActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageMgrAdapter extends RecyclerView.Adapter {
    /**
     * 要展示的数据源
     */
    private final List<SortItem> items;

    private final OnPageActionListener listener;

    public ImageMgrAdapter(List<SortItem> items, OnPageActionListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageMgrItemView imageItemView = new ImageMgrItemView(parent.getContext());
        imageItemView.setItemListener(this::onIemListener);
        return new ImageMgrItemView.ImageItemViewHolder(imageItemView);
    }

    /**
     * RecyclerView calls the three-argument overload below once it is overridden, so all binding
     * is done there.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //do nothing
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (holder instanceof ImageMgrItemView.ImageItemViewHolder) {
            ImageMgrItemView.ImageItemViewHolder itemViewHolder = (ImageMgrItemView.ImageItemViewHolder) holder;
            SortItem imageItem = items.get(position);

            // An empty payload list means a full rebind and passes true; a partial update, such as
            // the payload sent after a drag, passes false.
            itemViewHolder.view.bind(position, items.size(), imageItem, payloads.size() == 0);
            //为每个item声明所在位置的Tag
            itemViewHolder.view.setTag(position);
        }
    }

    private void onIemListener(int pos, @NonNull SortItem item){
        // Selection is toggled before the listener is told, so the listener receives the item with
        // its new state.
        item.setSelected(!item.isSelected());
        notifyItemChanged(pos);

        if (listener != null) {
            listener.onPageAction(pos, item);
        }
    }

        @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 数据项移动时，移动集合中的数据
     *
     * @param fromPosition 起始位置
     * @param toPosition   目标位置
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Adjacent swaps shift the dragged item one slot at a time and keep the others in order:
        // moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void removeItems(List<String> itemPaths) {
        if (itemPaths.isEmpty()) {
            return;
        }
        // Matches are collected first and removed afterwards, so items is not changed while it is
        // being iterated.
        ArrayList<SortItem> list = new ArrayList<>();
        for (String path : itemPaths) {
            for (SortItem datum : items) {
                if (StringUtils2.equalsIgnoreCaseLength(path, datum.getItemId())) {
                    list.add(datum);
                }
            }
        }
        for (SortItem item : list) {
            int index = items.indexOf(item);
            items.remove(item);
            notifyItemRemoved(index);
            // Rows after the removed one each move up one position, so they are rebound to refresh
            // their labels; removing index 1 of 5 leaves 4 rows and changes rows 1 to 3.
            notifyItemRangeChanged(index, items.size() - index);
        }
    }

    public void selectAll() {
        for (SortItem item : items) {
            item.setSelected(true);
        }
        notifyItemRangeChanged(0, items.size());
    }

    public void clearSelection() {
        for (SortItem item : items) {
            item.setSelected(false);
        }
        for (int i = 0; i < items.size(); i++) {
            notifyItemChanged(i);
        }
    }
}
