/*
 * Adapter observer that, on every full data change, passes the inner adapter's item count to the
 * widget's refresh layout as its empty state.
 */
package com.talvovex.xlist;

import androidx.recyclerview.widget.RecyclerView;

class ListDataObserver extends RecyclerView.AdapterDataObserver {
    final XAbsListWidgetBase listWidget;

    ListDataObserver(XAbsListWidgetBase widget) {
        this.listWidget = widget;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (XAbsListWidgetBase.refreshLayoutOf(listWidget) != null) {
            XAbsListWidgetBase.refreshLayoutOf(listWidget).updateEmptyState(listWidget.adapter.getItemCount());
        }
    }
}
