package com.veltatix.editor.common.view.colorpick;

import android.view.View;

/**
 * Click on one swatch of the colour list: the swatch at the view's position (its tag, set on bind)
 * goes to the list through its item click listener.
 */
final class AppWidgetRegistry implements View.OnClickListener {
    final ColorSelectLayout.ColorListAdapter adapter;
    final View itemView;

    AppWidgetRegistry(ColorSelectLayout.ColorListAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        Object tag = itemView.getTag();
        if (!(tag instanceof Integer) || adapter.itemClickListener == null) {
            return;
        }
        int position = (Integer) tag;
        ColorSelectLayout.dispatchItemClick(((ColorSelectItemListener) adapter.itemClickListener).layout,
                adapter.items.get(position), position);
    }
}
