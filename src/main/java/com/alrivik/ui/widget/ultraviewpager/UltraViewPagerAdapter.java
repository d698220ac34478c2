package com.alrivik.ui.widget.ultraviewpager;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps the pager's own adapter. In infinite-loop mode it offers many virtual pages, each showing
 * the real page at (virtual position % real count), so the pager can be paged in either direction
 * without reaching an end; otherwise it passes every call straight through.
 */
public class UltraViewPagerAdapter extends PagerAdapter {
    /** Virtual pages per real page in loop mode. */
    static final int LOOP_RATIO = 400;

    private final PagerAdapter adapter;
    private boolean infiniteLoop;
    /** Set once the pager has been moved to the middle of the virtual range (PagerPositionHelper sets it after restoring). */
    boolean hasCentered;

    public UltraViewPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    /** True when the virtual range is in use: loop mode with more than one real page. */
    boolean isLooping() {
        return infiniteLoop && getRealCount() > 1;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    /** The real page a virtual position shows. */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (!isLooping() || realCount == 0) {
            return position;
        }
        return position % realCount;
    }

    /** The virtual start position in the middle of the range, on a real page 0. */
    int getCenterPosition() {
        int realCount = getRealCount();
        int middle = realCount * LOOP_RATIO / 2;
        return middle - middle % realCount;
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return isLooping() ? realCount * LOOP_RATIO : realCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return adapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(toRealPosition(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(toRealPosition(position));
    }
}
