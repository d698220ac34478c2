/*
 * Click handler for one strip tile. It applies the tile's filter through the window, clears the
 * selection on every tile, then selects its own, so only the tapped tile stays highlighted.
 */
package com.uc.lamy.editor;

import android.view.View;

class FilterItemClickListener implements View.OnClickListener {
    final FilterItem filter;
    final FilterItemView itemView;
    final FilterEditWindow window;

    FilterItemClickListener(FilterEditWindow window, FilterItem filter, FilterItemView filterItemView) {
        this.window = window;
        this.filter = filter;
        this.itemView = filterItemView;
    }

    @Override
    public void onClick(View v) {
        FilterItem filter = this.filter;
        window.selectFilter(filter);
        for (int i = 0; i < window.filterList.getChildCount(); i++) {
            window.filterList.getChildAt(i).setSelected(false);
        }
        this.itemView.setSelected(true);
    }
}
