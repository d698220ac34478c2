/*
 * Draws a horizontal category tab strip and keeps it in step with a ViewPager2. setTabs rebuilds
 * the tabs from a list of items, and setupViewPager links both directions: a swipe selects the
 * matching tab, and a tab selection moves the pager and restyles the tab views. setupViewPager
 * also installs the tab listener, so viewPager is set before onTabSelected can run.
 * suppressTabSelect stops the selections made during a rebuild from being reported, and a post
 * queued by onTabSelected clears it.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import action.ActionHandler;
import com.talvovex.search.SearchStatReporter;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.tablayout.ProTabLayout;
import app.sysinfo.DimenUtil;

import java.util.List;

public class ASSearchResultTitleLayer extends FrameLayout {
    private ProTabLayout tabLayout;
    private ViewPager2 viewPager;
    private ActionHandler listener;
    /**
     * Set only by setTabs. getTabData reads its size, so it relies on setTabs having run first.
     */
    private List<ASSearchResultItem> tabItems;
    // Set while tabs are rebuilt so that the selection made then is not reported as a category click
    private boolean suppressTabSelect = true;

    /**
     * Mirrors pager moves into the tab strip. The isSelected check skips a tab that is already
     * selected, so a tab click that moved the pager does not select that tab a second time.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            ProTabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null && !tab.isSelected()) {
                tab.select(false);
            }
        }
    };

    private final ProTabLayout.OnTabSelectedListener tabSelectListener = new ProTabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(ProTabLayout.Tab tab) {
            bindTabView(tab, false);
        }

        @Override
        public void onTabReselected(ProTabLayout.Tab tab) {
            if (listener != null) {
                listener.handleAction(2, null, null);
            }
        }

        @Override
        public void onTabSelected(@NonNull ProTabLayout.Tab tab, boolean manual) {
            // A click is reported only while the layer is on screen, laid out with a non-zero
            // width, and not inside a rebuild. The title of the tab's item is sent as the
            // category.
            if (ASSearchResultTitleLayer.this.isShown() && ASSearchResultTitleLayer.this.getWidth() > 0) {
                if (!suppressTabSelect) {
                    SearchStatReporter.INSTANCE.clickCategory(manual, getTabData(tab.getPosition()).getTitle());
                }
            }
            if (tab.getPosition() != viewPager.getCurrentItem()) {
                // The pager scrolls smoothly only to a neighbouring page. For example, moving from
                // page 1 to tab 2 animates, while moving from page 0 to tab 3 jumps straight
                // there.
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) <= 1);
            }
            bindTabView(tab, true);
            // The flag is cleared by a post rather than directly, so every selection made
            // synchronously inside setTabs still sees it raised.
            ASSearchResultTitleLayer.this.post(() -> suppressTabSelect = false);
        }
    };

    /**
     * The tab strip fills the full width at a fixed height of 38 dp.
     */
    public ASSearchResultTitleLayer(@NonNull Context context, ActionHandler listener) {
        super(context);
        this.listener = listener;
        tabLayout = new ProTabLayout(getContext());
        tabLayout.setTabMode(0);
        addView(tabLayout, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(38.0F));
        configureTabLayout();
    }

    /**
     * Only tabs whose custom view is an ASSearchResultTitleItemView are restyled. The item passed
     * may be null when the position is out of range.
     */
    private void bindTabView(@NonNull ProTabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        if (view instanceof ASSearchResultTitleItemView) {
            ((ASSearchResultTitleItemView) view).setSelectedStyle(getTabData(tab.getPosition()), selected);
        }
    }

    private void configureTabLayout() {
        ProTabLayout layout = tabLayout;
        int padding = DimenUtil.dpToPx(12.0F);
        layout.setTabPaddingStartEnd(padding);
        layout.setTabMargins(DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(13.0F));
        layout.setTabTextSize(DimenUtil.dpToPx(15.0F));
        layout.setTabTextMultiLineSize(DimenUtil.dpToPx(15.0F));
        layout.setRequestedTabMinWidth(DimenUtil.dpToPx(54.0F));
        layout.setTabTextColors(ResourceUtil.getColor("Default_Grey50"), ResourceUtil.getColor("Default_Black100"));
        layout.setDrawBottomLine(true);
        layout.setSelectedTabIndicatorColor(ResourceUtil.getColor("Default_Black100"));
        layout.setSelectedTabIndicatorHeight(DimenUtil.dpToPx(3.0F));
        layout.setSelectedTabIndicatorWidth(DimenUtil.dpToPx(30.0F));
        layout.setSelectedTabIndicatorRadius(0);
    }

    public void setTabs(List<ASSearchResultItem> items, int selectedIndex) {
        // Raised before tabs are removed and added, so the selections these changes trigger are
        // not counted as category clicks.
        suppressTabSelect = true;
        tabItems = items;
        tabLayout.removeAllTabs();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ASSearchResultItem item = items.get(i);
                ProTabLayout.Tab tab = tabLayout.newTab();
                // The tab text comes from the subtitle, while click reports use the title.
                tab.setText(item.getSubtitle());
                ASSearchResultTitleItemView view = new ASSearchResultTitleItemView(getContext());
                view.bind(i, item);
                tab.setCustomView(view);
                tabLayout.addTab(tab);
                View tabView = tab.view;
                // Outer spacing is added only at the ends: the first tab gets 8 dp on the left and
                // the last gets 8 dp on the right, so a single tab gets both.
                if (tabView.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams params = (MarginLayoutParams) tabView.getLayoutParams();
                    params.leftMargin = i == 0 ? DimenUtil.dpToPx(8.0F) : 0;
                    params.rightMargin = i == items.size() - 1 ? DimenUtil.dpToPx(8.0F) : 0;
                }
                // Runs on every pass of the loop, moving the strip to selectedIndex with no
                // offset. selectedIndex is not range-checked here.
                tabLayout.setScrollPosition(selectedIndex, 0.0F, true);
                // Only the tab at selectedIndex is drawn in its selected style. For example, with
                // selectedIndex 1, tabs 0 and 2 are drawn unselected.
                bindTabView(tab, selectedIndex == i);
            }
        }
        configureTabLayout();
    }

    public List<ASSearchResultItem> getTabDataList() {
        return tabItems;
    }

    public ASSearchResultItem getTabData(int position) {
        // Returns null for a position outside 0 to size minus 1.
        return (position >= 0 && position < tabItems.size()) ? tabItems.get(position) : null;
    }

    public void setupViewPager(ViewPager2 source) {
        viewPager = source;
        // Unregistering first means a repeated call with the same pager does not add the callback
        // twice.
        source.unregisterOnPageChangeCallback(pageChangeCallback);
        source.registerOnPageChangeCallback(pageChangeCallback);
        tabLayout.setOnTabSelectedListener(tabSelectListener);
    }
}
