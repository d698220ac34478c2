/*
 * Contract for the contents that SKAssetListView swaps between: item count, view types, holder
 * creation and binding. It also has a listener slot that the view clears when switching away.
 */
package com.meltabex.homepage.view.main.asset;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface AssetRecyclerAdapter {
    int getItemViewType(int position);

    int getItemCount();

    RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType);

    void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads);

    void setAdapterListener(@Nullable AssetAdapterListener listener);
}
