package com.uc.picturemode.pictureviewer.ui.pla;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A list fed by an adapter, with header views above its rows. The views are asked of the adapter
 * when the data changes and kept until the next change.
 */
public abstract class PLA_ListView extends PLA_AbsListView {

    /** A header or footer view, with the item the adapter reports for it. */
    public static class FixedViewInfo {
        public View view;
        public Object data;
        public boolean enabled;
    }

    final ArrayList<FixedViewInfo> headerViewInfos = new ArrayList<>();
    final ArrayList<FixedViewInfo> footerViewInfos = new ArrayList<>();
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    /** The view of each adapter position, as last asked of the adapter. */
    protected final ArrayList<View> itemViews = new ArrayList<>();
    protected boolean dataChanged;

    public PLA_ListView(Context context) {
        super(context);
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.enabled = isSelectable;
        headerViewInfos.add(info);
        if (adapter != null) {
            if (!(adapter instanceof HeaderFooterListAdapter)) {
                adapter.unregisterDataSetObserver(observer);
                adapter = new HeaderFooterListAdapter(headerViewInfos, footerViewInfos, adapter);
                adapter.registerDataSetObserver(observer);
            }
            observer.onChanged();
        }
    }

    public int getHeaderViewsCount() {
        return headerViewInfos.size();
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        if (newAdapter != null && (!headerViewInfos.isEmpty() || !footerViewInfos.isEmpty())) {
            adapter = new HeaderFooterListAdapter(headerViewInfos, footerViewInfos, newAdapter);
        } else {
            adapter = newAdapter;
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged = true;
        scrollTo(0, 0);
        requestLayout();
    }

    /** The adapter in use: the one set, wrapped when there are header views. */
    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Asks the adapter again for every position's view, reusing the view the position had. */
    protected void refreshItemViews() {
        int count = adapter == null ? 0 : adapter.getCount();
        ArrayList<View> old = new ArrayList<>(itemViews);
        itemViews.clear();
        for (int i = 0; i < count; i++) {
            View convert = i < old.size() ? old.get(i) : null;
            View view = adapter.getView(i, convert, this);
            itemViews.add(view);
        }
        for (View v : old) {
            if (v != null && !itemViews.contains(v)) {
                removeViewInLayout(v);
            }
        }
        for (View v : itemViews) {
            if (v != null && v.getParent() != this) {
                if (v.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) v.getParent()).removeView(v);
                }
                android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
                addViewInLayout(v, -1, lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp), true);
            }
        }
        dataChanged = false;
    }

    /** Whether an adapter position is a header or footer, which spans the whole width. */
    protected boolean isFixedPosition(int position) {
        int headers = headerViewInfos.size();
        int count = adapter == null ? 0 : adapter.getCount();
        return position < headers || position >= count - footerViewInfos.size();
    }
}
