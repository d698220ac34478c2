/*
 * Gives each staggered-grid card spacing based on its column. Header rows and full-span items get
 * no offset. Vertical spacing goes above every card while the data source has no banners, and
 * below it otherwise. Horizontal offsets split the spacing so that the outer edges of the grid get
 * a full gap.
 */
package com.talvovex.xchannel;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvovex.xlist.XAbsListWidgetBase;

public class XChannelItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private XAbsListWidgetBase listWidget;
    private XChannelConfig config;

    public XChannelItemDecoration(int spacing, int spanCount, XAbsListWidgetBase listWidget,
        XChannelConfig config) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.listWidget = listWidget;
        this.config = config;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int spanIndex = 0;
        boolean fullSpan;
        // Grid layout params carry no full-span flag here. Any other kind of layout params leaves
        // the span index at 0, so the card is treated as the first column.
        if (lp instanceof GridLayoutManager.LayoutParams) {
            spanIndex = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
            fullSpan = false;
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sp = (StaggeredGridLayoutManager.LayoutParams) lp;
            spanIndex = sp.getSpanIndex();
            fullSpan = sp.isFullSpan();
        } else {
            fullSpan = false;
        }
        // The list widget counts the headers, so adapter positions below that count are header
        // views and keep a zero offset.
        if (lp.getViewAdapterPosition() < listWidget.getHeaderCount() || fullSpan) {
            return;
        }
        // A null config counts as having banners, so the spacing goes to the bottom.
        boolean isBannerEmpty = config != null && config.dataProvider.getListResponse().getBanners().isEmpty();
        if (isBannerEmpty) {
            outRect.top = spacing;
        } else {
            outRect.bottom = spacing;
        }

        if (spanCount > 3) {
            if (spanIndex % spanCount == 0) {
                outRect.left = spacing;
                outRect.right = outRect.left * 2 / 3;
            } else if (spanIndex % spanCount == (spanCount - 1)) {
                outRect.left = spacing * 2 / 3;
                outRect.right = spacing;
            } else {
                outRect.left = outRect.right = spacing / 3;
            }
        } else if (spanCount == 2) {
            // With spacing 36, the left column gets 36 on the left and 18 on the right, and the
            // right column gets 18 and 36. Each column loses 54 px of width.
            if (spanIndex % spanCount == 0) {
                outRect.left = spacing;
                outRect.right = outRect.left / 2;
            } else if (spanIndex % spanCount == (spanCount - 1)) {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        } else if (spanCount == 3) {
            // With spacing 36, the first column gets 36 and 12, the middle one 24 and 24, and the
            // last 12 and 36, so each loses 48 px. A span count of 1 matches no branch and gets no
            // side offsets.
            if (spanIndex % spanCount == 0) {
                outRect.left = spacing;
                outRect.right = outRect.left / 3;
            } else if (spanIndex % spanCount == (spanCount - 1)) {
                outRect.left = spacing / 3;
                outRect.right = spacing;
            } else {
                outRect.left = spacing * 2 / 3;
                outRect.right = outRect.left;
            }
        }
    }
}
