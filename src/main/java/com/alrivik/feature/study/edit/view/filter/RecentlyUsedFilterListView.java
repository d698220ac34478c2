/*
 * A FrameLayout that holds a horizontal RecyclerView of recently used filters, aligned to the
 * bottom. The view keeps the filter list, selection, listener and editable flag itself. setFilters
 * builds a new RecentlyUsedFilterAdapter each time and copies that state into it, so the order of
 * setter calls does not matter. The adapter receives a copy of the list, while getData returns the
 * list as passed in.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentlyUsedFilterListView extends FrameLayout {

    private final CyleRioContext editContext;

    private RecyclerView recyclerView;
    @Nullable
    private List<FilterInfo2> filters;
    @Nullable
    private FilterInfo2 selectedFilter;

    @Nullable
    private RecentlyUsedFilterAdapter adapter;
    private FilterActionListener listener;
    private boolean editable = true;

    public RecentlyUsedFilterListView(@NonNull Context context, CyleRioContext editContext) {
        super(context);
        this.editContext = editContext;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int density = ResourceUtil.sDensity;
        // 42dp of space on top and 8dp below, using the same item spacing decoration as
        // FilterListView in the NORMAL style.
        layoutParams.topMargin = DimenUtil.dpToPx(42.0F);
        FilterListView.ItemSpacingDecoration decoration = new FilterListView.ItemSpacingDecoration();
        decoration.setViewStyle(FilterListView.ViewStyle.NORMAL);
        recyclerView.addItemDecoration(decoration);
        layoutParams.bottomMargin = DimenUtil.dpToPx(8.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(recyclerView, layoutParams);
    }

    void setFilters(List<FilterInfo2> filters) {
        this.filters = filters;
        // A null or empty list removes the adapter, so later selectFilter calls return false and
        // clear the selection.
        if (filters == null || filters.size() == 0) {
            recyclerView.setAdapter(null);
            adapter = null;
        } else {
            // The callback is null, so the adapter never calls FilterListView.releaseResources on
            // selection.
            adapter = new RecentlyUsedFilterAdapter(new ArrayList<>(filters), editContext, null);
            adapter.setFirstHintEnabled(false);
            adapter.setListener(listener);
            adapter.setEditable(editable);
            // Restores the previous selection in the new adapter; if the filter is not in the new
            // list, the adapter starts with nothing selected.
            adapter.selectFilter(selectedFilter);
            recyclerView.setAdapter(adapter);
        }
    }

    public boolean selectFilter(FilterInfo2 info) {
        if (info == null || filters == null) {
            return false;
        }
        // Checks the same instance, so reselecting the current filter returns false and notifies
        // nothing.
        if (selectedFilter == info) {
            return false;
        }
        boolean selected = false;
        if (adapter != null) {
            selected = adapter.selectFilter(info);
        }
        // A failed selection clears selectedFilter, so a later setFilters does not restore it.
        if (selected) {
            selectedFilter = info;
        } else {
            selectedFilter = null;
        }
        return selected;
    }

    @Nullable
    public List<FilterInfo2> getData() {
        return filters;
    }

    public void setEditable(boolean editable) {
        // Stored as well as forwarded, so an adapter created later by setFilters gets the same
        // value.
        this.editable = editable;
        if (adapter != null) {
            adapter.setEditable(editable);
        }
    }

    public void setListener(FilterActionListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

}
