package com.veltatix.base.third.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor lists' adapter base: keeps the item list, inflates one layout per row (subclasses
 * may choose the layout per view type) and sends row clicks to the item click listener. Subclasses
 * fill a row in k(holder, item).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Context of the list, known once the first holder is created. */
    protected Context d;
    /** Inflater of that context. */
    protected LayoutInflater f;
    /** The items; never null. */
    protected List<T> g;

    private final int layoutResId;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.g = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    /** Fills one row with its item. */
    protected abstract void k(@NonNull K helper, Object item);

    /** Replaces the items (null means none) and redraws the whole list. */
    public void u(@Nullable List<T> data) {
        this.g = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setNewData(@Nullable List<T> data) {
        u(data);
    }

    /** The live item list. */
    @NonNull
    public List<T> m() {
        return g;
    }

    @NonNull
    public List<T> getData() {
        return m();
    }

    /** The item at that position, or null when the position is out of range. */
    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < g.size()) {
            return g.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return g.size();
    }

    @Override
    public int getItemViewType(int position) {
        return n(position);
    }

    /** View type of the row at that position; one type unless a subclass says otherwise. */
    protected int n(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return s_4(parent, viewType);
    }

    /** Creates the holder of a row and hooks up the row click. */
    @SuppressWarnings("unchecked")
    @NonNull
    public K s_4(@NonNull ViewGroup parent, int viewType) {
        this.d = parent.getContext();
        this.f = LayoutInflater.from(this.d);
        K holder = r(parent, viewType);
        holder.adapter = this;
        bindViewClickListener(holder);
        return holder;
    }

    /** Inflates the adapter's layout for a row. */
    protected K r(ViewGroup parent, int viewType) {
        return l(f.inflate(layoutResId, parent, false));
    }

    /** Wraps an inflated row in a holder. */
    @SuppressWarnings("unchecked")
    protected K l(View view) {
        return (K) new BaseViewHolder(view);
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        final View view = holder.itemView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null) {
                    return;
                }
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((K) holder, position);
    }

    /** Binds the row at that position to its item. */
    public void onBindViewHolder(K holder, int position) {
        k(holder, getItem(position));
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void y(@Nullable OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItemClickListener(@Nullable OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @Nullable
    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    @Nullable
    public final OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /** Told of a tap on a row. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Told of a tap on a child view registered with BaseViewHolder.addOnClickListener. */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
