/*
 * Adapts a list of GridItemInfo entries to AdapterView rows, using one of two item views fixed for
 * the whole adapter: a horizontal icon-and-text row or a vertical icon-over-text tile. setItems
 * swaps the list and notifies observers. getView reuses the passed view when there is one and
 * binds the entry to it. For the vertical style it also applies the metrics from setItemMetrics to
 * new views and tags each view with its entry.
 */
package com.alrivik.feature.video.player.view.grid;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.sysinfo.DimenUtil;

import java.util.List;

public class VideoGridMenuAdapter extends BaseAdapter {

    /**
     * Plain data for one menu entry; backgroundColor 0 means no custom fill, and iconDrawable,
     * when set, is preferred over iconName by the vertical item view.
     */
    public static class GridItemInfo {
        public int itemId;
        public String title;
        public String iconName;
        public int backgroundColor = 0;
        public boolean selected;
        public boolean tinted;
        public Drawable iconDrawable;
    }

    private List<GridItemInfo> items;

    private boolean horizontal;
    private boolean darkStyle;

    private int itemWidth = DimenUtil.dp(48);
    private int textSize = DimenUtil.dp(12);
    private int cornerRadius = DimenUtil.dp(12);

    public VideoGridMenuAdapter(boolean horizontal, boolean darkStyle) {
        this.horizontal = horizontal;
        this.darkStyle = darkStyle;
    }

    /**
     * Metrics reach only item views created after this call, because getView applies them when it
     * builds a new vertical view, not when it reuses one.
     */
    public void setItemMetrics(int itemWidth, int iconCornerRadius, int textSize) {
        this.itemWidth = itemWidth;
        this.cornerRadius = iconCornerRadius;
        this.textSize = textSize;
    }

    public void setItems(List<GridItemInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (horizontal) {
            VideoGridMenuHorizontalItemView itemView = (VideoGridMenuHorizontalItemView) convertView;
            if (itemView == null) {
                itemView = new VideoGridMenuHorizontalItemView(parent.getContext(), darkStyle);
            }
            itemView.bindInfo(items != null ? items.get(position) : null);
            return itemView;
        } else {
            VideoGridMenuVerticalItemView itemView = (VideoGridMenuVerticalItemView) convertView;
            if (itemView == null) {
                itemView = new VideoGridMenuVerticalItemView(parent.getContext(), darkStyle);
                itemView.setSizes(itemWidth, cornerRadius, textSize);
            }
            GridItemInfo info = items != null ? items.get(position) : null;
            itemView.bindInfo(info);
            itemView.setTag(info);
            return itemView;
        }
    }
}
