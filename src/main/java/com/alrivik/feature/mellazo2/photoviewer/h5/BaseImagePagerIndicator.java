/*
 * Horizontal row of thin bar segments, one per page of a ViewPager, filled up to the current page.
 * setViewPager builds the segments from the adapter count and registers a page listener. Each page
 * selection then marks every segment up to and including that index as selected. A selected
 * segment draws opaque white, and the others draw white at a quarter alpha.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.uc.framework.resources.SelectorDrawable;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class BaseImagePagerIndicator extends LinearLayout {

    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A cleared or empty adapter leaves the segments as they are.
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                setPosition(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public BaseImagePagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private int getRealCount() {
        int count = 0;
        if (viewPager.getAdapter() != null) {
            count = viewPager.getAdapter().getCount();
        }
        return count;
    }

    private void setPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // The fill is cumulative: with five segments and position 2, segments 0 to 2 are
            // selected and 3 and 4 are not.
            final boolean selected = i <= position;
            view.setSelected(selected);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // A null pager or adapter returns before any rebuild, so the old segments stay, though the
        // field now holds the new pager.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        removeAllViews();
        int count = getRealCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = new View(getContext());
                SelectorDrawable bg = new SelectorDrawable();
                final int checkedColor = 0xFFFFFFFF;
                int radius = DimenUtil.dpToPx(1.0f);
                bg.addStateDrawable(new int[]{android.R.attr.state_selected},
                        ResourceUtil.createRoundRect(radius, radius, radius, radius, checkedColor));
                final int normalColor = ResourceUtil.adjustAlpha(0xFFFFFFFF, 0.25f);
                radius = DimenUtil.dpToPx(0.5f);
                bg.addStateDrawable(new int[0],
                        ResourceUtil.createRoundRect(radius, radius, radius, radius, normalColor));
                child.setBackground(bg);
                final int width = 0;
                final int height = DimenUtil.dpToPx(1.0f);
                // Zero width with weight 1 splits the row equally among the segments, each 1 dp
                // tall with 1 dp margins on both sides.
                LayoutParams layoutParams = new LayoutParams(width, height, 1f);
                layoutParams.leftMargin = DimenUtil.dpToPx(1.0f);
                layoutParams.rightMargin = DimenUtil.dpToPx(1.0f);
                addView(child, layoutParams);
            }
            setPosition(0);
        }
        // Removing first keeps the listener from being added twice when the same pager is set
        // again.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        final int position = viewPager.getCurrentItem();
        // No page event fires for the page already showing, so the segments are synced to it here.
        pageChangeListener.onPageSelected(position);
    }
}
