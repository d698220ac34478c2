/*
 * Builds a horizontally scrolling, rounded strip of fixed-size text tabs inside one LinearLayout.
 * setTabs rebuilds the tabs and selects the first one. A tap restyles the tapped tab through
 * setSelectedPosition, reports its index to the listener and scrolls it toward the middle.
 * selectedPosition indexes tabContainer's children and is how the previous tab gets its plain
 * style back.
 */
package com.talvovex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.ui.CutModelTabListener;
import com.alrivik.ui.resource.ResourceUtil;

public class CustomTabBar extends HorizontalScrollView {
    /** Told the position of a tapped tab (CutModelView loads that cut's image). */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * The scroll view's only child. Every child added to it is a TextView, which the casts in
     * setSelectedPosition depend on.
     */
    private LinearLayout tabContainer;
    private int selectedPosition = 0;
    private OnTabSelectedListener tabListener;

    public CustomTabBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CustomTabBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Truncates the result: 89 dp at density 2.75 gives 244 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void initView(Context context) {
        setHorizontalScrollBarEnabled(false);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ResourceUtil.getColor("OnPage_Bg_Grey"));
        bg.setCornerRadius(dpToPx(14));
        setBackground(bg);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
        // A wrap-content width lets the row grow wider than the scroll view, so it can scroll.
        addView(tabContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }
    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    public void setSelectedPosition(int position) {
        // 取消之前选中的标签样式
        TextView previousTab = (TextView) tabContainer.getChildAt(selectedPosition);
        if (previousTab != null) {
            previousTab.setTypeface(Typeface.create("PingFangSC-Medium", Typeface.NORMAL));
            previousTab.setTextColor(ResourceUtil.getColor("Text_Grey2"));
            previousTab.setBackground(null);
        }

        // 设置新选中的标签样式
        TextView selectedTab = (TextView) tabContainer.getChildAt(position);
        if (selectedTab != null) {
            selectedTab.setTypeface(Typeface.create("PingFangSC-Semibold", Typeface.BOLD));
            selectedTab.setTextColor(ResourceUtil.getColor("Text_Black"));
            GradientDrawable selectedBg = new GradientDrawable();
            selectedBg.setColor(ResourceUtil.getColor("Icon_White"));
            selectedBg.setStroke(dpToPx(1), ResourceUtil.getColor("Line"));
            selectedBg.setCornerRadius(dpToPx(10));
            selectedTab.setBackground(selectedBg);

        }

        selectedPosition = position;
    }

    public void setTabs(List<String> tabs) {
        tabContainer.removeAllViews();

        for (int i = 0; i < tabs.size(); i++) {
            String title = tabs.get(i);
            TextView card = new TextView(getContext());
            card.setText(title);
            card.setGravity(Gravity.CENTER);
            card.setTextSize(16);
            card.setTypeface(Typeface.create("PingFangSC-Medium", Typeface.NORMAL));
            card.setTextColor(ResourceUtil.getColor("Text_Grey2"));
            card.setBackground(null);

            final int position = i;
            // Selection and the callback happen only when a listener is set; the centring scroll
            // runs either way.
            card.setOnClickListener(v -> {
                if (tabListener != null) {
                    setSelectedPosition(position);
                    tabListener.onTabSelected(position);
                }
                // 滚动使点击的标签居中
                View child = tabContainer.getChildAt(position);
                if (child != null) {
                    // Offset that centres the tab: a left of 500 and width 267 in a 1000 px bar
                    // gives 500 - 366 = 134. The scroll view clamps values past its range.
                    int scrollX = child.getLeft() - (getWidth() - child.getWidth()) / 2;
                    smoothScrollTo(scrollX, 0);
                }
            });

            // Every tab gets the same 89×40 dp box whatever the length of its title.
            int pixWidth = dpToPx(89);
            int pixHeight = dpToPx(40);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixWidth, pixHeight);
            params.setMargins(0, 0, 0, 0);
            tabContainer.addView(card, params);
        }
        // An empty list leaves no tabs and keeps the old selectedPosition.
        if (!tabs.isEmpty()) {
            setSelectedPosition(0);
        }
    }
}
