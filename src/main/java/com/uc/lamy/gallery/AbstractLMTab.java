/*
 * Base view for one page of the gallery pager. It keeps the item being shown, the listener and the
 * page index, and it gives empty lifecycle hooks for subclasses to override. The onActivate,
 * onDeactivate and onPageStateChanged forms only forward to those hooks, so a subclass overrides
 * the hook and not the forwarder.
 */
package com.uc.lamy.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.uc.widget.LMTabPager;

public abstract class AbstractLMTab extends FrameLayout implements LMTabPager.TouchFilter {
    protected LMGalleryItem galleryItem;
    protected GalleryItemListener listener;
    protected int tabIndex;
    /**
     * Transparent drawable that subclasses show while the real content loads, so a reused tab
     * doesn't keep showing the previous item.
     */
    protected ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);

    public AbstractLMTab(Context context, GalleryItemListener listener) {
        super(context);

        this.listener = listener;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    void setData(LMGalleryItem galleryItem) {
        this.galleryItem = galleryItem;
    }

    abstract void release();

    public void onPageDeselected() {
    }

    @Override
    public boolean shouldHandle(MotionEvent event) {
        return false;
    }

    public void onStateChanged(byte type) {
    }

    public void onPageSelected() {
    }

    /** Same as onPageSelected (the pager's tab-change form). */
    public void onActivate() {
        onPageSelected();
    }

    /** Same as onPageDeselected (the pager's tab-change form). */
    public void onDeactivate() {
        onPageDeselected();
    }

    /** Same as onStateChanged (the window's state form). */
    public void onPageStateChanged(byte state) {
        onStateChanged(state);
    }
}
