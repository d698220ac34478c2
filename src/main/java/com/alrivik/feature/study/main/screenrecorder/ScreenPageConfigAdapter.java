/*
 * Binds a list of ScreenPageConfig entries to RecyclerView rows, each row a ScreenConfigItemView
 * showing the entry's title and icon name. onCreateViewHolder builds the same kind of view
 * whatever the viewType, and onBindViewHolder reads the entry at the bound position from the list
 * held since construction.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ScreenPageConfigAdapter extends RecyclerView.Adapter {

    private List<ScreenPageConfig> items;

    /**
     * Keeps the caller's list by reference, so any later edit to that list needs a RecyclerView
     * notify call before the rows refresh.
     */
    public ScreenPageConfigAdapter(List<ScreenPageConfig> items, ScreenPageListener screenPageListener, ScreenPageActionListener listener) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor fails here with a NullPointerException when the
        // RecyclerView first counts items.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound; onCreateViewHolder in this adapter always
        // returns a ScreenConfigViewHolder.
        if (holder instanceof ScreenConfigViewHolder) {
            ScreenConfigItemView itemView
                    = ((ScreenConfigViewHolder) holder).itemView;
            ScreenPageConfig item = items.get(position);
            itemView.bind(item.getTitle(), item.getIconName());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        ScreenConfigItemView itemView = new ScreenConfigItemView(context);
        return new ScreenConfigViewHolder(itemView);
    }


    static class ScreenConfigViewHolder extends RecyclerView.ViewHolder {

        ScreenConfigItemView itemView;

        public ScreenConfigViewHolder(ScreenConfigItemView view) {
            super(view);
            itemView = view;
        }

    }
}
