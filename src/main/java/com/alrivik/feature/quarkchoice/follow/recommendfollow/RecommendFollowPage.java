/*
 * Builds the recommended-follow screen as a vertical stack of a tab strip above a pager and sends
 * view events to the presenter. The presenter is bound through setPresenter and told when the view
 * attaches to or detaches from the window. The adapter arrives later through setAdapter, which
 * ties the tabs to the pager. Each page change becomes a tab name and index reported to the
 * presenter, and the page also supplies fixed statistics identifiers.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.tablayout.ProTabLayout;
import com.alrivik.ui.widget.viewpager.ProViewPager;

import app.context2.Logger2;
import app.stat4.SpmUtils;
import presenter.BasePresenter;
import recommend.RecommendFollowPresenter;
import recommend.RecommendFollowView;

public class RecommendFollowPage extends LinearLayout implements RecommendFollowView, ProViewPager.PageChangeListener {
    private RecommendFollowPresenter presenter;
    private RecommendFollowPagerAdapter adapter;
    private ProTabLayout tabLayout;
    private ProViewPager viewPager;
    public RecommendFollowPage(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Tab strip with regular-weight 12 dp text and tabs at least 57 dp wide, laid out 32 dp
        // high with 5 dp and 4 dp side margins and a 15 dp gap below.
        tabLayout = new ProTabLayout(getContext());
        tabLayout.setUseBoldTabStyle(false);
        tabLayout.setTabTextSize(ResourceUtil.dpToPx(getContext(),12));
        tabLayout.setTabMode(0);
        tabLayout.setScrollableTabMinWidth((int) ResourceUtil.dpToPx(getContext(), 57));
        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.dpToPx(getContext(),32)
        );
        tabLayoutParams.leftMargin = (int) ResourceUtil.dpToPx(getContext(),5);
        tabLayoutParams.rightMargin = (int) ResourceUtil.dpToPx(getContext(),4);
        tabLayoutParams.bottomMargin = (int) ResourceUtil.dpToPx(getContext(),15);
        tabLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(tabLayout, tabLayoutParams);
        viewPager = new ProViewPager(getContext());
        // Keeps one page on each side of the visible one attached, so neighbouring category pages
        // stay in the container while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is wrap_content, but weight 1 makes the pager take all the height left under
        // the tab strip.
        viewPagerParams.weight = 1;
        addView(viewPager, viewPagerParams);
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor("default_maintext_gray"));
            tabLayout.setTabTextColors(
                    ResourceUtil.getColor("title_bar_tab_normal_color"),
                    ResourceUtil.getColor("default_maintext_gray")
            );
        }
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }



    @Override
    public void setPresenter(BasePresenter presenter) {
        // The argument check runs before the cast; only a RecommendFollowPresenter is meant to
        // reach it.
        Logger2.checkArgument(presenter instanceof RecommendFollowPresenter);
        this.presenter = (RecommendFollowPresenter) presenter;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.onAttach();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    /**
     * Returns the selected tab's text, or an empty string when no tab is selected, the index is
     * out of range, or the tab has no text.
     */
    public String getCurrentTabName() {
        
        int selectedPosition = tabLayout.getSelectedTabPosition();
        
        if (selectedPosition < 0 || selectedPosition >= tabLayout.getTabCount()) {
            return "";
        }
        
        ProTabLayout.Tab selectedTab = tabLayout.getTabAt(selectedPosition);
        if (selectedTab == null || selectedTab.getText() == null) {
            return "";
        }
        
        return selectedTab.getText().toString();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses the same bounds and null checks as getCurrentTabName, but for the page position
        // just selected in the pager.
        ProTabLayout.Tab tab = position >= 0 && position < tabLayout.getTabCount() ? tabLayout.getTabAt(position) : null;
        String tabName = tab == null || tab.getText() == null ? "" : tab.getText().toString();
        presenter.onTabSelected(tabName, position);
    }

    @Override
    public void onPageScrollStateChanged(int pageState) {

    }

    @Override
    public void setAdapter(RecommendFollowPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        if (this.adapter.getCount() > 0) {
            tabLayout.setScrollPosition(0, 0, false);
        }
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("12331624");
    }

    @Override
    public String getPageName() {
        return "Page_quarkjx_accountlist";
    }
}
