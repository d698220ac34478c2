/*
 * Serves a fixed list of prebuilt page views and titles to a ViewPager. Each page object is the
 * view itself, added to the container when instantiated and removed when destroyed, so
 * isViewFromObject needs only an identity check.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private ArrayList<PageItem> items;

    public ImagePagerAdapter(ArrayList<PageItem> list) {
        this.items = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as having no pages.
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The stored view is added directly rather than inflated, so it must have no parent when
        // the pager asks for it again; destroyItem detaches it first.
        View view = items.get(position).view;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }

    public static class PageItem {
        public String title;
        public View view;

        public PageItem(String title, View view) {
            this.title = title;
            this.view = view;
        }
    }
}
