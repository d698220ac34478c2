/*
 * Reuses page views for a ViewPager. destroyItem detaches a page and queues its holder, which it
 * finds through the view's tag. instantiateItem takes a queued holder or creates one, binds the
 * item data for the position, measures it at the item width, attaches it and records it as active.
 * The object handed to the pager is the item view itself. Page count and data come from the
 * enclosing QkViewPager through a cast, so QkViewPager.ItemAdapter is the only subclass that works
 * here.
 */
package com.alrivik.base.ubox.component.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.uc.ubox.samurai.SAComponent;

import java.util.LinkedList;

public abstract class RecyclingPagerAdapter<VH extends RecyclingPagerAdapter.ViewHolder> extends PagerAdapter {
    /**
     * Holds the view of one page.
     */
    public static abstract class ViewHolder {
        public View itemView;

        /**
         * @param itemView The view to use, must not be null.
         */
        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * All holders share view type 0. push adds at the front and instantiateItem polls from the
     * back, so the holder recycled earliest is reused first.
     */
    private SparseArray<LinkedList<VH>> recycledViews = new SparseArray<>(1);
    /**
     * Maps each position to the holder last instantiated there. getHolder returns null for a
     * position never instantiated.
     */
    private SparseArray activeViews = new SparseArray<>();

    public abstract VH createViewHolder(ViewGroup collection, int position);

    public VH getHolder(int position) {
        return (VH) activeViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        ViewHolder holder = (ViewHolder) view.getTag();
        int itemViewType = 0;
        LinkedList<VH> holders = recycledViews.get(itemViewType);
        if (holders == null) {
            holders = new LinkedList<VH>();
            recycledViews.append(itemViewType, holders);
        }
        holders.push((VH) holder);
    }

    @Override
    public int getCount() {
        return ((QkViewPager.ItemAdapter) this).outer.getData().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewHolder holder;

        int itemViewType = 0;
        LinkedList<VH> holders = recycledViews.get(itemViewType);
        if (holders == null) {
            holder = createViewHolder(container, 0);
            // The tag lets destroyItem recover the holder from the view.
            holder.itemView.setTag(holder);
        } else {
            holder = holders.pollLast();
            if (holder == null) {
                holder = createViewHolder(container, 0);
                holder.itemView.setTag(holder);
            }
        }

        QkViewPager.ItemAdapter adapter = (QkViewPager.ItemAdapter) this;
        SAComponent component = ((QkViewPager.ItemHolder) holder).component;
        QkViewPager qkViewPager = adapter.outer;
        // Guards against positions past the end of the list. Such a page keeps whatever data its
        // recycled component last had.
        if (qkViewPager.getData().size() > position) {
            component.updateAttr("data", qkViewPager.getData().get(position));
        }
        component.measureView(qkViewPager.getItemWidth());

        container.addView(holder.itemView);
        activeViews.put(position, holder);

        return holder.itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
