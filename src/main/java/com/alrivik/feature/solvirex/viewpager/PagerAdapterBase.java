/*
 * Base pager adapter that recycles page views through one pool per view type. instantiateItem
 * takes a pooled view when caching is on, or else calls createView, then detaches it from any old
 * parent, lets configureView bind it and adds it to the container. destroyItem removes the view,
 * pools it when caching is on, and then calls recycleView. Subclasses supply createView and
 * configureView, and may override getItemViewType and recycleView.
 */
package com.alrivik.feature.solvirex.viewpager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class PagerAdapterBase<V extends View, M> extends WelleVex2LayoutObserver {
    protected boolean cacheEnabled;
    protected Context context;
    protected List<M> items;
    /**
     * Maps each view type to its pool; pools are created lazily by both instantiateItem and
     * destroyItem.
     */
    protected SparseArray<List<V>> viewCache = new SparseArray<>();

    public PagerAdapterBase(Context context, List<M> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        if (object instanceof View) {
            int itemViewType = getItemViewType(position);
            List<V> cachedViews = this.viewCache.get(itemViewType);
            if (cachedViews == null) {
                cachedViews = new LinkedList<>();
                this.viewCache.put(itemViewType, cachedViews);
            }
            View view = (View) object;
            viewGroup.removeView(view);
            // The contains check keeps a view from entering its pool twice when it is destroyed
            // twice; with caching off the view is still removed and recycleView still runs.
            if (this.cacheEnabled && !cachedViews.contains(object)) {
                cachedViews.add((V) view);
            }
            recycleView(position, (V) view);
        }
    }

    @Override
    public int getCount() {
        List<M> currentItems = this.items;
        return currentItems != null ? currentItems.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        int itemViewType = getItemViewType(position);
        List<V> cachedViews = this.viewCache.get(itemViewType);
        if (cachedViews == null) {
            cachedViews = new LinkedList<>();
            this.viewCache.put(itemViewType, cachedViews);
        }
        View view = null;
        if (this.cacheEnabled && !cachedViews.isEmpty()) {
            // Takes the oldest pooled view first, because destroyItem appends to the end.
            view = cachedViews.remove(0);
        }
        if (view == null) {
            // createView may return null, and then nothing is added and null is returned to the
            // pager.
            view = createView(position);
        }
        if (view != null) {
            // A view still attached to another parent must be detached first, because addView
            // throws for a child that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            configureView(position, (V) view);
            viewGroup.addView(view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public M getItem(int position) {
        List<M> currentItems = this.items;
        // A null list or an out-of-range position returns null instead of throwing.
        if (currentItems == null || position < 0 || position >= currentItems.size()) {
            return null;
        }
        return this.items.get(position);
    }

    public List<M> getItems() {
        return this.items;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    protected abstract void configureView(int position, V v);

    protected abstract V createView(int position);

    protected Context getContext() {
        return this.context;
    }

    /**
     * By default every position shares the single pool for type 0.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    protected void recycleView(int position, V v) {
    }

    /**
     * Only swaps the list reference; observers hear nothing until notifyDataSetChanged is called.
     */
    public void setItems(List<M> items) {
        this.items = items;
    }
}
