/*
 * Forwards a long press on an item row to that row's item listener through the package-level
 * accessor, and always consumes the event.
 */
package com.alrivik.feature.m3u8tomp4.widget;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final M3U8VideoItemView itemView;

    ItemLongClickListener(M3U8VideoItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (M3U8VideoItemView.getItemListener(itemView) != null) {
            M3U8VideoItemView.getItemListener(itemView).onLongPress();
        }
        return true;
    }
}
