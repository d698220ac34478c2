/*
 * Tells the two-column grid how many columns each position takes, by reading the page's adapter
 * for that position's view type.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage;

import androidx.recyclerview.widget.GridLayoutManager;

class CategoryPageSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final CategoryPage page;

    CategoryPageSpanLookup(CategoryPage page) {
        this.page = page;
    }

    @Override
    public int getSpanSize(int position) {
        if (CategoryPage.getAdapter(page) != null) {
            // View type 1 spans both columns and any other type spans one. With no adapter, every
            // position spans one.
            return CategoryPage.getAdapter(page).getItemViewType(position) == 1 ? 2 : 1;
        }
        return 1;
    }
}
