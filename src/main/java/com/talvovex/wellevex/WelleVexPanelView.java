/*
 * A rounded container that stacks a tab bar over a tab pager, both built from one tab list fetched
 * at construction. setOpenParams pushes the parameters into every tab widget, applies the panel
 * mode, then selects the matching tab in the bar and the pager. Tab activation is deferred to a
 * posted selectTab call, which moves the active state between widgets using currentIndex and
 * currentTab. Actions this view does not answer go to its parent handler.
 */
package com.talvovex.wellevex;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import action.ActionHandler;
import action.ActionKeys;
import com.talvovex.wellevex.tab.WelleVexAbsTabWidget;
import com.talvovex.wellevex.tab.WelleVexPanelTabBar;
import com.talvovex.wellevex.tab.WelleVexPanelTabPager;
import com.talvovex.wellevex.tab.TabItemData;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType;
import com.alrivik.feature.searchpage.aivideo.MellaZoVideoDisplayPrefs;
import com.uc.widget.round.RoundedFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WelleVexPanelView extends RoundedFrameLayout implements ActionHandler {
    private WelleVexAbsTabWidget currentTab;
    /**
     * -1 means no tab is active yet, so the first selectTab call, even for position 0, activates a
     * tab.
     */
    private int currentIndex = -1;
    private ActionHandler parentHandler;
    private List<TabItemData> tabItems = new ArrayList<>();
    private WelleVexPanelTabBar tabBar;
    private WelleVexPanelTabPager tabPager;
    private LinearLayout tabContainer;
    private WelleVexOpenParams openParams;

    public WelleVexPanelView(@NonNull Context context, ActionHandler parentHandler) {
        super(context);
        this.parentHandler = parentHandler;
        setClickable(true);

        tabItems = WelleVexHelper.getMellaZoTypeTabs();

        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.VERTICAL);
        addView(tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        tabBar = new WelleVexPanelTabBar(getContext(), this);
        tabBar.setTabs(tabItems);
        tabContainer.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        tabPager = new WelleVexPanelTabPager(getContext(), this);
        tabPager.setItems(tabItems);
        tabContainer.addView(tabPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        tabBar.setTabSelectedListener(new TabSelectListener(this));
    }

    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        // Needs openParams to be non-null, which setOpenParams ensures by assigning it before
        // calling here. Only LESS_MODE hides the tab bar.
        openParams.setPanelMode(mode);

        if (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE) {
            tabBar.setVisibility(View.VISIBLE);
        } else if (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.LESS_MODE) {
            tabBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }

        for (WelleVexAbsTabWidget tabWidget : tabPager.getAllTabViews()) {
            tabWidget.onModeChanged(mode);
        }
    }

    public WelleVexOpenParams getOpenParams() {
        return openParams;
    }

    public WelleVexPanelTabBar getTabBar() {
        return tabBar;
    }

    public WelleVexPanelTabPager getTabPager() {
        return tabPager;
    }

    protected void selectPage(int pos) {
        tabPager.setCurrentItem(pos);
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> args, Map<Object, Object> values) {
        // 按照以下顺序给parent发事件：
        // 1. 自己
        // 2. parent

        boolean handled = false;
        switch (action) {
            // Answers with this view's openParams, so requests from its tabs stop here and never
            // reach the layer's own case for this action.
            case 7: {
                if (values != null) {
                    values.put(ActionKeys.VALUE, openParams);
                }
                handled = true;
                break;
            }
        }

        if (!handled && parentHandler != null) {
            return parentHandler.handleAction(action, args, values);
        }

        return handled;
    }

    /**
     * Saves the tab's display type even when pos is already current, then returns early. Otherwise
     * it deactivates the old tab, activates the new one and records pos.
     */
    static void selectTab(WelleVexPanelView panelView, int pos) {
        TabItemData tabItemData = panelView.tabPager.getTabItem(pos);
        if (tabItemData != null) {
            MellaZoVideoDisplayPrefs.INSTANCE.saveDisplayType(tabItemData.getDisplayType());
        }
        if (panelView.currentIndex == pos) {
            return;
        }

        if (panelView.currentTab != null) {
            panelView.currentTab.onActivated(false);
        }

        panelView.currentTab = panelView.getTabPager().getTabView(pos);
        if (panelView.currentTab != null) {
            panelView.currentTab.onActivated(true);
        }
        panelView.currentIndex = pos;
    }

    public void setOpenParams(WelleVexOpenParams openParams) {
        this.openParams = openParams;

        for (WelleVexAbsTabWidget tabWidget : tabPager.getAllTabViews()) {
            tabWidget.setOpenParams(this.openParams);
        }

        setPanelMode(openParams.getPanelMode());

        MellaZoVideoDisplayType type = openParams.getGenDisplayType();
        // Any negative index falls back to the first tab.
        int pos = Math.max(0, WelleVexHelper.indexOfDisplayType(tabItems, type));
        tabBar.selectTab(pos, false);
        selectPage(pos);

        // Posted with a 0 ms delay, so activation runs on a later main-loop pass after this call
        // returns.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                WelleVexPanelView.selectTab(WelleVexPanelView.this, pos);
            }
        }, 0);
    }
}
