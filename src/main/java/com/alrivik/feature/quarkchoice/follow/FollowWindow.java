/*
 * Window for the follow page: a title bar with a back icon, and a TabBar appended to the window's
 * layout, both sized from the same getDimen value. Pressing back logs a stat event and reports a
 * user exit through the window's UI callbacks, which FollowPagePresenter turns into popping the
 * window. Tab selection, tab labels and the tab listener are forwarded to the TabBar.
 */
package com.alrivik.feature.quarkchoice.follow;

import android.content.Context;
import android.view.View;

import app.stat.accountlist.AccountListStats;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.QuakeDefaultWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

import java.util.HashMap;

public class FollowWindow extends QuakeDefaultWindow {
    private TabBar tabBar;

    public FollowWindow(Context context) {
        super(context);
        setWindowNickName("FollowWindow");
        mTitleBar.setLeftPadding((int) ResourceUtil.getDimen(context, 16));
        mTitleBar.setLeftDrawable(ResourceUtil.getSvgDrawable("back.svg"));
        // The title bar view can be null, so its height is only adjusted when it exists.
        if (mTitleBar.getView() != null) {
            mTitleBar.getView().getLayoutParams().height = (int) ResourceUtil.getDimen(context, 60);
        }
        tabBar = new TabBar(getContext());
        int tabHeight = (int) ResourceUtil.getDimen(getContext(), 60);
        // A width of -1 is MATCH_PARENT, so the tab bar spans the window.
        mLinearLayout.addView(tabBar, -1, tabHeight);
    }

    /**
     * Goes through TabBar.selectTab, which does not call the listener, so a presenter-driven
     * switch does not loop back into onTabSwitch.
     */
    public void showTab(int pos) {
        tabBar.selectTab(pos);
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View leftView, TitleBar.LeftItem pos) {
        // The page name is recorded before the event so the event is tied to that page.
        StatEvent navReturn = AccountListStats.navReturn;
        StatAgent.recordPage(navReturn.getPageName());
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "quarkjx");
        StatAgent.onEvent(navReturn, map);
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        mTitleBar.onThemeChanged();
    }

    public void setEnableTabText(boolean isChecked) {
        tabBar.setEnableText(isChecked);
    }

    public void setTabListener(TabBar.TabSelectListener listener) {
        tabBar.setListener(listener);
    }

    @Override
    public void setTitle(String title) {
        mTitleBar.setTitle(title);
    }
}
