package com.uc.lamy.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.uc.widget.LMRecycleViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the gallery preview pager: a video page for a video item, a picture page for any other
 * item. A page leaving the window is reused for a new item of the same type.
 */
public class GalleryAdapter extends LMRecycleViewPager.TabAdapter {
    private final Context context;
    private final GalleryItemListener listener;
    private final List<LMGalleryItem> items = new ArrayList<>();

    public GalleryAdapter(Context context, GalleryItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<LMGalleryItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public LMGalleryItem getItemAt(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LMGalleryItem item = items.get(position);
        AbstractLMTab tab = item.getType() == LMGalleryItem.Type.VIDEO
                ? new LMGalleryVideoTab(context, listener)
                : new LMGalleryImageTab(context, listener);
        bind(tab, item, position);
        container.addView(tab);
        return tab;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof AbstractLMTab) {
            ((AbstractLMTab) object).release();
        }
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean canReuseItem(Object oldItemView, int oldPosition, int newPosition) {
        LMGalleryItem item = getItemAt(newPosition);
        if (item == null || !(oldItemView instanceof AbstractLMTab)) {
            return false;
        }
        boolean isVideoTab = oldItemView instanceof LMGalleryVideoTab;
        if (isVideoTab != (item.getType() == LMGalleryItem.Type.VIDEO)) {
            return false;
        }
        bind((AbstractLMTab) oldItemView, item, newPosition);
        return true;
    }

    private void bind(AbstractLMTab tab, LMGalleryItem item, int position) {
        tab.setTabIndex(position);
        tab.setData(item);
    }
}
