/*
 * Supplies one full-size ASSearchResultListWidget per search result item to a RecyclerView.
 * setItems replaces the backing list, and each bind hands the widget its position and item through
 * setTabData.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import action.ActionHandler;
import com.talvovex.search.SearchArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view type gets the same page widget, so viewType is ignored.
 */
class ASSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ActionHandler callback;
    private SearchArgs host;
    private Context context;
    /**
     * Owned by the adapter. setItems copies into it rather than keeping the caller's list, so
     * later changes to that list do not reach the adapter.
     */
    private List<ASSearchResultItem> items = new ArrayList<>();

    public ASSearchResultAdapter(Context context, ActionHandler callback, SearchArgs host) {
        this.context = context;
        this.callback = callback;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null for any position outside the list, for example -1 or items.size().
     */
    public ASSearchResultItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * A null list leaves the adapter empty. Every call redraws all pages, because
     * notifyDataSetChanged reports no finer change.
     */
    public void setItems(List<ASSearchResultItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Only widgets created by onCreateViewHolder are bound, so a view of any other type is
        // left untouched.
        if (view instanceof ASSearchResultListWidget) {
            ((ASSearchResultListWidget) view).setTabData(position, getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = new ASSearchResultListWidget(context, callback, host);
        // -1 is MATCH_PARENT, so each page fills the parent in both directions.
        item.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed just to
        // wrap the widget.
        return new RecyclerView.ViewHolder(item) {};
    }
}
