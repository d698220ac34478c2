package com.alrivik.feature.downloadpage.merge.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.viewpager.ProViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The combined download window: a tab strip (cloud save, download, files) over a pager holding
 * each tab's page view. In edit mode the tabs cannot be switched, by tap or by swipe.
 */
public class DownloadTabView extends AbsWindow {
    private final List<TabItem> items;
    private final EditablePager viewPager;
    private final LinearLayout tabStrip;
    private final List<TextView> tabs = new ArrayList<>();
    private boolean editMode;

    public DownloadTabView(Context context, ArrayList<TabItem> items) {
        super(context);
        this.items = items == null ? new ArrayList<>() : items;
        setWindowNickName("DownloadTabView");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setGravity(Gravity.CENTER);
        root.addView(tabStrip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        viewPager = new EditablePager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new TabPagerAdapter(this.items));
        viewPager.addPageChangeListener(new ProViewPager.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        for (int i = 0; i < this.items.size(); i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(this.items.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            int padding = barHeight / 3;
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> {
                if (!editMode) {
                    switchToPage(index);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabs.add(tab);
        }

        addLayer(root);
        onThemeChanged();
        updateTabs(0);
    }

    public ProViewPager getViewPager() {
        return viewPager;
    }

    public void switchToPage(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        viewPager.setCurrentItem(index, false);
        updateTabs(index);
    }

    public int getCurPage() {
        return viewPager.getCurrentItem();
    }

    /** While editing a page's items, the other tabs are dimmed and cannot be switched to. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        viewPager.canScroll = !editMode;
        updateTabs(getCurPage());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        updateTabs(getCurPage());
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setTextColor(ResourceUtil.getColor(i == selected ? "default_maintext_gray" : "default_gray50"));
            tab.setAlpha(editMode && i != selected ? 0.3f : 1f);
        }
    }

    private static final class TabPagerAdapter extends PagerAdapter {
        private final List<TabItem> items;

        TabPagerAdapter(List<TabItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = items.get(position).view;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).title;
        }
    }

    /** Pager whose swiping is turned off in edit mode. */
    private static final class EditablePager extends ProViewPager {
        boolean canScroll = true;

        EditablePager(Context context) {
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
