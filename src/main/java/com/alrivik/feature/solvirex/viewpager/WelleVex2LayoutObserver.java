/*
 * Adapter contract for the pager: subclasses create, destroy and match pages and give the count.
 * Both notify methods hand their event to one TransformListener, which calls the registered
 * observers from newest to oldest. The other hooks are empty, saveState returns null, and
 * getItemPosition returns -1.
 */
package com.alrivik.feature.solvirex.viewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class WelleVex2LayoutObserver {
    /**
     * Each adapter has its own observable, so registered observers hear only this adapter's
     * changes.
     */
    private TransformListener observable = new TransformListener();

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public void finishUpdate(ViewGroup viewGroup) {
    }

    public abstract int getCount();

    public int getItemPosition(Object obj) {
        return -1;
    }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    public void notifyDataSetChanged() {
        this.observable.onChanged();
    }

    public void registerDataSetObserver(WelleVex2CollapseClickListener observer) {
        this.observable.registerObserver(observer);
    }

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void startUpdate(ViewGroup viewGroup) {
    }

    public void unregisterDataSetObserver(WelleVex2CollapseClickListener observer) {
        this.observable.unregisterObserver(observer);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        // Observers get the start and count unchanged, with no range checks.
        this.observable.onItemRangeChanged(positionStart, itemCount);
    }
}
