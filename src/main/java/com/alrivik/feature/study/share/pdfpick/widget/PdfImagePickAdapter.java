/*
 * Backs the two-column pick grid with its own copy of the items passed in. Each bound cell shows
 * its item, and a tap flips that item's selected flag, redraws just that cell, and then passes the
 * click to an optional outer listener. Because getItems returns the live list, other code reads
 * and changes the same item objects that the cells draw from.
 */
package com.alrivik.feature.study.share.pdfpick.widget;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PdfImagePickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional. It runs after the tapped item's flag has already been flipped, so it sees the new
     * selection; when null, a tap only toggles and redraws.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Filled once by the constructor's addAll; later callers change the items' flags, not the list
     * itself.
     */
    private final List<PickImageItem> items = new ArrayList<>();

    public List<PickImageItem> getItems() {
        return items;
    }

    public PdfImagePickAdapter(List<PickImageItem> items) {
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PickImageItem item = items.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bind(item);
            // The click handler captures the item and its position at bind time; notifyItemChanged
            // causes a rebind, which installs a fresh handler for the same position.
            itemViewHolder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    notifyItemChanged(position);
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so each holder wraps a new PdfImagePickItemView.
        PdfImagePickItemView itemView = new PdfImagePickItemView(parent.getContext());
        return new ItemViewHolder(itemView);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final PdfImagePickItemView pickItemView;

        public ItemViewHolder(@NonNull PdfImagePickItemView itemView) {
            super(itemView);
            this.pickItemView = itemView;
        }

        public void bind(PickImageItem item) {
            pickItemView.bindView(item);
        }

        public void setItemClickListener(View.OnClickListener listener) {
            pickItemView.setOnClickListener(listener);
        }
    }
}
