/*
 * A rounded-rectangle container that lays out the SelectItemView entries of mViewList in one row,
 * left to right. onMeasure fixes the height at 210dp and derives the gap between items from the
 * spare width. onLayout then places each item's view using that gap, so the gap always comes from
 * the latest measure pass.
 */
package com.alrivik.feature.velreria.collect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.view.widget.SelectItemView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

public class CollectView extends FrameLayout {

    /**
     * Items to position. Their views are laid out in the order of this list, not in the
     * FrameLayout's child order.
     */
    private final List<SelectItemView> mViewList = new ArrayList<>(3);
    /**
     * Number of columns that onMeasure uses to share out the spare width.
     */
    private int mMaxColumn = 1;
    /**
     * Horizontal space between neighbouring items, in pixels. onMeasure replaces the initial 37
     * once the list has items.
     */
    private int mItemGap = 37;

    CollectView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        int radius = DimenUtil.dpToPx(16.0f);
        Drawable drawable = ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColorById(R.color.velreria_collect_success_dialog_background));
        setBackground(drawable);
    }

    View getView() {
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Items start 30dp from the left and top, and each next one starts at the previous right
        // edge plus mItemGap. For example, with 30dp being 90px, 300px items and a 60px gap, the
        // left edges are 90, 450 and 810.
        int sLeft = DimenUtil.dpToPx(30.0f), sTop = DimenUtil.dpToPx(30.0f);
        for (int i = 0; i < mViewList.size(); i++) {
            SelectItemView selectItemView = mViewList.get(i);
            View view = selectItemView.getView();
            int sRight = sLeft + view.getMeasuredWidth();
            int sBottom = sTop + view.getMeasuredHeight();
            // Uses the sizes from the measure pass; nothing here measures the views.
            view.layout(sLeft, sTop, sRight, sBottom);
            sLeft = sRight + mItemGap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mViewList.size() == 0) {
            return;
        }
        // The first item's width stands for every item, so items of unequal width are spaced as if
        // they all had this width.
        int selectWidth = mViewList.get(0).getView().getMeasuredWidth();
        // Falls back to the screen width when this view has no measured width yet.
        int totalWidth = getMeasuredWidth() > 0 ? getMeasuredWidth() : ScreenUtil.SCREEN_WIDTH;
        int leftMargin = totalWidth - selectWidth * mMaxColumn;
        // The width left after all columns, minus a 30dp margin on each side, is split evenly over
        // the gaps between columns.
        mItemGap = (leftMargin - DimenUtil.dpToPx(30.0f) * 2) / (mMaxColumn - 1);
        // The height is fixed at 210dp whatever the height spec says.
        setMeasuredDimension(totalWidth, DimenUtil.dpToPx(210.0f));
    }
}
