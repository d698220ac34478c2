/*
 * Keeps the list of recently used filters for one shared instance. The list is read once from a
 * RecentFilterDiskStore on first access, changed in memory under a single lock, and written back
 * by a Runnable that snapshots it. addRecentFilters moves the given filters to the front, sorts
 * with FilterItemComparator, keeps at most ten, then hands saveTask to ThreadManager. Every public
 * reader calls ensureLoaded first, so any of them can be the first call.
 */
package com.alrivik.feature.study.edit.recently.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.filter.recent.FilterItem;
import app.filter.recent.FilterItemComparator;
import app.filter.recent.RecentFilterDiskStore;
import app.filter.recent.RecentFilterProvider;
import app.filter.recent.RecentFilterStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class FilterRecentlyModel implements RecentFilterProvider {

    /**
     * Guards recentFilters and loaded; saveTask takes it too, so its snapshot never sees a
     * half-finished update.
     */
    private final Object lock = new Object();

    private static final Comparator<FilterItem> recentOrder = new FilterItemComparator();

    @Nullable
    private List<FilterItem> recentFilters;

    @NonNull
    private final RecentFilterStore loader = new RecentFilterDiskStore(AppContextHolder.getContext());

    /**
     * Set after the first load even when load() returns null, so the disk is read at most once per
     * instance.
     */
    private boolean loaded;

    public static FilterRecentlyModel getInstance() {
        return SingletonHolder.obtain();
    }

    /**
     * 将最新被使用了的滤镜缓存下来
     *
     * @param filters 使用了的滤镜
     * @return true 当传入数据不为空，可以被缓存。false 传入数据为空，不会被缓存成功
     */
    public boolean addRecentFilters(LinkedHashSet<FilterItem> filters) {
        if (filters == null || filters.isEmpty()) {
            return false;
        }
        ensureLoaded();

        synchronized (lock) {
            if (recentFilters == null) {
                recentFilters = new ArrayList<>();
            }
            // Items already in the list are removed before the whole set is inserted, so a reused
            // filter moves instead of appearing twice; for [A, B, C] plus {C, D} the list becomes
            // [A, B], then [C, D, A, B] before sorting.
            List<FilterItem> temp = new ArrayList<>();
            for (FilterItem each : filters) {
                if (recentFilters.contains(each)) {
                    temp.add(each);
                }
            }
            recentFilters.removeAll(temp);

            // 将最新被使用了的滤镜列表插到最前面
            recentFilters.addAll(0, filters);
            String.format(Locale.CHINA, "add recently used filter %d, total %d", filters.size(), recentFilters != null ? recentFilters.size() : -1);

            // 排序后最多保留 10 个
            Collections.sort(recentFilters, recentOrder);
            if (this.recentFilters.size() > 10) {
                // subList is a view backed by the old list, so the first ten are copied into a new
                // list that later calls mutate directly.
                this.recentFilters = new ArrayList<>(this.recentFilters.subList(0, 10));
            }
        }

        // Scheduling happens outside the lock; saveTask copies the list itself when it runs, so it
        // writes the state at that moment.
        ThreadManager.D(saveTask);
        ThreadManager.r(1, saveTask);
        return true;
    }

    public List<FilterItem> getRecentFilters() {
        ensureLoaded();
        synchronized (lock) {
            // Returns the field itself, not a copy, and null if the store loaded nothing; later
            // adds change this list until trimming replaces it.
            return recentFilters;
        }
    }

    public boolean hasRecentFilters() {
        ensureLoaded();
        synchronized (lock) {
            return recentFilters != null && recentFilters.size() > 0;
        }
    }

    public void ensureLoaded() {
        synchronized (lock) {
            if (!loaded) {
                long startTime = System.currentTimeMillis();
                recentFilters = ((RecentFilterDiskStore) loader).load();
                loaded = true;
                String.format(Locale.CHINA, "load recently used filter %d use %dms", recentFilters != null ? recentFilters.size() : -1, System.currentTimeMillis() - startTime);
            }
        }
    }

    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            List<FilterItem> filterItems;
            synchronized (lock) {
                filterItems = new ArrayList<>(recentFilters);
            }
            ((RecentFilterDiskStore) loader).save(filterItems);
        }
    };

    private static class SingletonHolder {
        private static final FilterRecentlyModel INSTANCE = new FilterRecentlyModel();

        static FilterRecentlyModel obtain() {
            return INSTANCE;
        }
    }
}
