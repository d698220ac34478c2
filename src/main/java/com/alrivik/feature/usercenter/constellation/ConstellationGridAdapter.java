/*
 * Adapter that shows a list of constellation maps in a grid and marks at most one position as
 * selected; both setters refresh the grid.
 */
package com.alrivik.feature.usercenter.constellation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

class ConstellationGridAdapter extends BaseAdapter {

    private List<Map<String, String>> items;
    /**
     * -1 means no cell is highlighted; any position outside the list has the same effect.
     */
    private int selectedPosition = -1;

    @Override
    public Map<String, String> getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    public void setItems(List<Map<String, String>> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast to ConstellationGridItemView, and a null convertView causes a
        // new one to be created.
        ConstellationGridItemView gridItemView = (ConstellationGridItemView) convertView;
        if (gridItemView == null) {
            gridItemView = new ConstellationGridItemView(parent.getContext());
        }
        gridItemView.bind(getItem(position));
        // Set on every bind because a recycled view keeps the selected state of the position it
        // last showed.
        if (position == selectedPosition) {
            gridItemView.setSelected(true);
        } else {
            gridItemView.setSelected(false);
        }
        return gridItemView;
    }
}
