/*
 * Feeds the toolbar style entries into a grid. It creates or reuses one item view per entry and
 * highlights the single row at the selected position.
 */
package com.alrivik.feature.usercenter.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public class ToolbarMenuSettingAdapter extends BaseAdapter {

    private List<Map<String, String>> items;
    /**
     * A value of -1 means no row is highlighted. Any out-of-range value also matches no row.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Keeps the given list reference itself and redraws at once. A null list gives a count of
     * zero.
     */
    public void setItems(List<Map<String, String>> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view came from this adapter.
        ToolbarMenuSettingGridItemView itemView = (ToolbarMenuSettingGridItemView) convertView;
        if (itemView == null) {
            itemView = new ToolbarMenuSettingGridItemView(parent.getContext());
        }
        // Binds the entry before applying selection, because a recycled view still carries the
        // previous row's text and highlight state.
        itemView.bind(this.items != null ? this.items.get(position) : null);
        // Selection is set on every call, in both directions, so a reused view never keeps a stale
        // highlight.
        if (position == this.selectedPosition) {
            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }
        return itemView;
    }
}
