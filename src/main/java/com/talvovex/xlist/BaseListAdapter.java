/*
 * Holds a list of model items and turns RecyclerView's create and bind callbacks into two abstract
 * hooks. onCreateViewHolder passes the view type to createItem and wraps the returned view in an
 * ItemViewHolder, and onBindViewHolder unwraps that holder and hands its typed view to bindItem
 * along with the position. The item list stays null until setItems is called.
 */
package com.talvovex.xlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<V extends View, M> extends RecyclerView.Adapter
{
    protected Context context;
    protected List<M> items;

    public BaseListAdapter(Context context)
    {
        this.context = context;
        this.items = null;
    }

    public M getItem(int i)
    {
        // Returns null instead of throwing when no list is set or the index lies outside
        // 0..size-1.
        return this.items != null && (i >= 0 && i < this.items.size()) ? this.items.get(i) : null;
    }

    @Override
    public int getItemCount()
    {
        return this.items != null ? this.items.size() : 0;
    }

    protected Context getContext()
    {
        return this.context;
    }

    public void setItems(List<M> items)
    {
        // Only replaces the reference; no change notification is sent here.
        this.items = items;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i)
    {
        bindItem(i, ((ItemViewHolder<V>) viewHolder).itemView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        V itemView = createItem(viewType);
        return new ItemViewHolder<V>(itemView);
    }


    public static class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder
    {
        public V itemView;


        public ItemViewHolder(V itemView)
        {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public abstract void bindItem(int i, V view);

    public abstract V createItem(int i);

}
