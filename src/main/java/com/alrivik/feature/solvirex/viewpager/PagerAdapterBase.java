package com.alrivik.feature.solvirex.viewpager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a per view type pool of detached page views for reuse, used only while caching is enabled.
 */
public abstract class PagerAdapterBase<V extends View, M> extends WelleVex2LayoutObserver {
    protected boolean cacheEnabled;
    protected Context context;
    protected List<M> items;
    protected SparseArray<List<V>> viewCache = new SparseArray<>();

    public PagerAdapterBase(Context context, List<M> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        if (object instanceof View) {
            int itemViewType = getItemViewType(i);
            List<V> list = this.viewCache.get(itemViewType);
            if (list == null) {
                list = new LinkedList<>();
                this.viewCache.put(itemViewType, list);
            }
            View view = (View) object;
            viewGroup.removeView(view);
            // A view is pooled only once, so a repeated destroy cannot hand the same view out
            // twice.
            if (this.cacheEnabled && !list.contains(object)) {
                list.add((V) view);
            }
            // recycleView runs whether or not caching is on.
            recycleView(i, (V) view);
        }
    }

    @Override
    public int getCount() {
        List<M> list = this.items;
        // A null item list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        int itemViewType = getItemViewType(i);
        List<V> list = this.viewCache.get(itemViewType);
        if (list == null) {
            list = new LinkedList<>();
            this.viewCache.put(itemViewType, list);
        }
        View view = null;
        if (this.cacheEnabled && !list.isEmpty()) {
            // The oldest pooled view is reused first.
            view = list.remove(0);
        }
        if (view == null) {
            view = createView(i);
        }
        if (view != null) {
            // A view can still have a parent, so it is detached first; addView would throw for a
            // child that already has one.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            configureView(i, (V) view);
            viewGroup.addView(view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public M getItem(int i) {
        List<M> list = this.items;
        // An out of range index or missing list returns null instead of throwing.
        if (list == null || i < 0 || i >= list.size()) {
            return null;
        }
        return this.items.get(i);
    }

    public List<M> getItems() {
        return this.items;
    }

    public void setCacheEnabled(boolean z) {
        this.cacheEnabled = z;
    }

    protected abstract void configureView(int i, V v);

    protected abstract V createView(int i);

    protected Context getContext() {
        return this.context;
    }

    public int getItemViewType(int i) {
        return 0;
    }

    protected void recycleView(int i, V v) {
    }

    public void setItems(List<M> list) {
        this.items = list;
    }
}
