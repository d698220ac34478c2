package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages of the bookmark/history windows: one ready-made view per tab, titled for the tab strip. */
public class HistoryPagerAdapter extends PagerAdapter {

    public static class HistoryPageItem {
        public final String title;
        public final View view;

        public HistoryPageItem(String title, View view) {
            this.title = title;
            this.view = view;
        }
    }

    private final List<HistoryPageItem> mItems;

    public HistoryPagerAdapter(List<HistoryPageItem> items) {
        mItems = items;
    }

    /** Call after the item list changed. */
    public void notifyPages() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mItems.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mItems.get(position).view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < getCount(); i++) {
            if (mItems.get(i).view == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }
}
