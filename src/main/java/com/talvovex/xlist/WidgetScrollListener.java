/*
 * Scroll listener that calls the owning widget's checkLoadMore whenever the base listener reports
 * that the list is near its end; the scroll overrides only call through to the base class, which
 * computes that condition.
 */
package com.talvovex.xlist;

import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.xlist.base.LoadMoreScrollListener;

class WidgetScrollListener extends LoadMoreScrollListener
{
    final XAbsListWidgetBase widget;

    WidgetScrollListener(XAbsListWidgetBase owner)
    {
        widget = owner;
    }

    @Override
    protected void onNearEnd()
    {
        widget.checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
    }
}
