package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.viewpager.ProViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Window that shows the bookmark and history pages side by side: a tab strip on top (replaced by
 * the folder name while a bookmark folder is open) and a pager below.
 */
public class BookmarkHistoryTabView extends AbsWindow {

    public interface OnPageChangedListener {
        void onPageChanged(int position);
    }

    private final List<HistoryPagerAdapter.HistoryPageItem> pages;
    private final WindowManager2 windowManager;
    private final LockablePager viewPager;
    private final LinearLayout tabStrip;
    private final TextView folderTitle;
    private final List<TextView> tabs = new ArrayList<>();
    private OnPageChangedListener pageChangedListener;

    public BookmarkHistoryTabView(Context context, ArrayList<HistoryPagerAdapter.HistoryPageItem> pages, WindowManager2 windowManager) {
        super(context);
        this.pages = pages;
        this.windowManager = windowManager;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        FrameLayout titleBar = new FrameLayout(context);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setGravity(Gravity.CENTER);
        titleBar.addView(tabStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        folderTitle = new TextView(context);
        folderTitle.setGravity(Gravity.CENTER);
        folderTitle.setSingleLine(true);
        folderTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        folderTitle.setVisibility(View.GONE);
        titleBar.addView(folderTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        viewPager = new LockablePager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new HistoryPagerAdapter(pages));
        viewPager.addOnPageChangeListener(new ProViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
                if (pageChangedListener != null) {
                    pageChangedListener.onPageChanged(position);
                }
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        for (int i = 0; i < (pages == null ? 0 : pages.size()); i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(pages.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            int padding = barHeight / 3;
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> setCurrentPage(index));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabs.add(tab);
        }

        addLayer(root);
        onThemeChanged();
        updateTabs(0);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListener = listener;
    }

    public void setCurrentPage(int index) {
        if (index < 0 || pages == null || index >= pages.size()) {
            return;
        }
        viewPager.setCurrentItem(index, false);
        updateTabs(index);
    }

    public int getCurPage() {
        return viewPager.getCurrentItem();
    }

    /** Shows the page tabs (top level of the bookmarks). */
    public void showRootTitle() {
        folderTitle.setVisibility(View.GONE);
        tabStrip.setVisibility(View.VISIBLE);
    }

    /** Shows the open bookmark folder's name in place of the tabs. */
    public void showFolderTitle(String title) {
        folderTitle.setText(title);
        folderTitle.setVisibility(View.VISIBLE);
        tabStrip.setVisibility(View.GONE);
    }

    public void setViewPagerCanScroll(boolean canScroll) {
        viewPager.canScroll = canScroll;
    }

    public void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        folderTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        updateTabs(getCurPage());
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(ResourceUtil.getColor(i == selected ? "default_maintext_gray" : "default_gray50"));
        }
    }

    /** Pager whose swiping can be turned off (while a bookmark folder is open). */
    private static final class LockablePager extends ProViewPager {
        boolean canScroll = true;

        LockablePager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }
}
