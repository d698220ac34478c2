/*
 * RecyclerView adapter with a single view type that shows a fixed list of ToolItem entries as
 * PdfToolsDocumentItemView cells and reports taps through the itemClickListener callback, which
 * PDFAllToolsDialog sets right after construction.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PdfToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled by copying the constructor argument, so later changes to the caller's list do not
     * alter the grid.
     */
    private final List<ToolItem> items = new ArrayList<>();
    /**
     * Read at click time rather than bind time, so a callback set after binding still applies;
     * while it is null, taps are ignored.
     */
    public ValueCallback<ToolItem> itemClickListener;

    public PdfToolsAdapter(List<ToolItem> items) {
        this.items.addAll(items);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ToolItem item = items.get(position);
        if (holder instanceof ToolItemViewHolder) {
            ToolItemViewHolder viewHolder = (ToolItemViewHolder) holder;
            viewHolder.bind(item);
            // A fresh listener is set on every bind because holders are recycled; it captures the
            // item for this position, which stays valid since the list never changes after
            // construction.
            viewHolder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onReceiveValue(item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PdfToolsDocumentItemView itemView = new PdfToolsDocumentItemView(parent.getContext());
        return new ToolItemViewHolder(itemView);
    }


    /**
     * Keeps a typed reference under the same name as the base class's itemView field so bind can
     * call bindItem without a cast.
     */
    private static class ToolItemViewHolder extends RecyclerView.ViewHolder {
        private final PdfToolsDocumentItemView itemView;

        public ToolItemViewHolder(@NonNull PdfToolsDocumentItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bind(ToolItem item) {
            itemView.bindItem(item);
        }

        public void setClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }
}
