/*
 * Handles a refresh from RefreshLayout by calling dispatchLoadMore on the owning widget with true,
 * but only when its refreshMode is Both or Pull_Down; any other mode does nothing.
 */
package com.talvovex.xlist;

class WidgetRefreshListener implements com.talvovex.xlist.RefreshLayout.RefreshListener
{
    final XAbsListWidgetBase widget;

    WidgetRefreshListener(XAbsListWidgetBase owner)
    {
        widget = owner;
    }

    @Override
    public void onRefresh(boolean fromStick)
    {
        XAbsListWidgetBase.ASRefreshMode mode = widget.refreshMode;
        if ((mode == XAbsListWidgetBase.ASRefreshMode.Both) || (mode == XAbsListWidgetBase.ASRefreshMode.Pull_Down))
        {
            XAbsListWidgetBase.dispatchLoadMore(widget, true);
        }
    }
}
