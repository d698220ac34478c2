/*
 * Gives every grid position a span of one column, so the two-column grid shows two cards per row.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow;

import androidx.recyclerview.widget.GridLayoutManager;

class PageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final MyFollowPage page;

    PageSpanSizeLookup(MyFollowPage page) {
        this.page = page;
    }

    @Override
    public int getSpanSize(int position) {
        int type = MyFollowPage.getAdapter(page) != null ? MyFollowPage.getAdapter(page).getItemViewType(position) : 1;
        return 1;
    }
}
