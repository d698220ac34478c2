/*
 * Shows history rows in an expandable list with a pinned header, set to fill its parent with no
 * dividers, fading edge or overscroll. Entering or leaving edit mode updates the adapter first,
 * then slides every attached row with flyIn or flyOut, then notifies the adapter so rows are
 * rebound for the new mode.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.util7.ViewUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PinnedHeaderListView;

public class HistoryListView extends PinnedHeaderListView {

    public HistoryListView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setDividerHeight(1);
        setDivider(null);
        setChildDivider(null);
        setVerticalFadingEdgeEnabled(false);
        ViewUtils.setScrollBarThumb(this, ResourceUtil.getDrawable("scrollbar_thumb.9.png"));
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setCacheColorHint(0x00000000);
    }


    /**
     * The expandable adapter must be a BaseHistoryAdapter or the cast fails; only rows currently
     * attached as children are animated here.
     */
    public void enterEditMode() {
        BaseHistoryAdapter adapter = (BaseHistoryAdapter) this.getExpandableListAdapter();
        adapter.enterEditMode();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof IHistoryListItemView) {
                ((IHistoryListItemView) childAt).flyIn();
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void quitEditMode() {
        BaseHistoryAdapter adapter = (BaseHistoryAdapter) this.getExpandableListAdapter();
        adapter.quitEditMode();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof IHistoryListItemView) {
                ((IHistoryListItemView) childAt).flyOut();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
