/*
 * Adapter that forwards item ids, view types, view creation and binding to the owning
 * XAbsListWidgetBase, so the widget decides all per-item behaviour while BaseListAdapter supplies
 * the holder handling.
 */
package com.talvovex.xlist;

import android.content.Context;
import android.view.View;

class WidgetItemAdapter extends BaseListAdapter<View, Object>
{
    final XAbsListWidgetBase widget;

    WidgetItemAdapter(XAbsListWidgetBase owner, Context context)
    {
        super(context);
        widget = owner;
    }

    @Override
    public long getItemId(int position)
    {
        XAbsListWidgetBase self = widget;
        // The widget's ids are used only when it reports stable ids; otherwise the default
        // RecyclerView id is returned.
        if (self.hasStableIds())
        {
            return self.getItemId(position);
        }
        else
        {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return widget.getItemViewType(position);
    }

    @Override
    public void bindItem(int position, View item)
    {
        widget.onBindItemView(position, item);
    }

    @Override
    public View createItem(int viewType)
    {
        return widget.onCreateItemView(viewType);
    }
}
