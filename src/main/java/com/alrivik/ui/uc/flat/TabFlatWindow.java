/*
 * Tabbed window: createContentView, run from the parent constructor, makes an ActionTabWidget the
 * content and adds it as its own layer. Each addTab appends the page's view to the widget and a
 * ToolBarItemGroup the page fills, in two parallel lists indexed by tab position. Tab switches
 * block toolbar touch until the switch ends, then install the new tab's item group and listener
 * and send state codes to the old and new pages. Window state changes are forwarded to the current
 * page, and one action code calls the exit callback.
 */
package com.alrivik.ui.uc.flat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.framework.resources.Theme;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.tab.ActionTabWidget;
import com.alrivik.ui.tab.TabPage;
import com.alrivik.ui.tab.TabWidgetListener;
import com.alrivik.ui.toolbar.ToolBarItemGroup;

import java.util.ArrayList;

public class TabFlatWindow extends DefaultFlatWindow implements TabWidgetListener, ActionTabWidget.TabSwitchListener {
    private TabCallback listener;
    private ActionTabWidget tabWidget;
    private int tabCount = 0;
    /**
     * toolBarInfos and tabItems line up by index with the widget's tabs, and tabCount always
     * equals their size.
     */
    private ArrayList<ToolBarItemGroup> toolBarInfos = new ArrayList<>(3);
    private ArrayList<TabPage> tabItems = new ArrayList<>(3);

    public interface TabCallback {
        void onExit();
    }

    public TabFlatWindow(Context context, TabCallback tabCallback) {
        super(context);
        setWindowNickName("TabFlatWindow");
        this.listener = tabCallback;
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // tabWidget was created by createContentView() during the super constructor
        ActionTabWidget actionTabWidget = this.tabWidget;
        if (actionTabWidget != null) {
            Drawable g = theme.getDrawable("tab_shadow_left.png");
            Drawable g2 = theme.getDrawable("tab_shadow_right.png");
            actionTabWidget.setShadowDrawables(g, g2);
            actionTabWidget.setActionBarBg(new ColorDrawable(ResourceUtil.getColor("defaultwindow_title_bg_color")));
            actionTabWidget.setTabBackgroundDrawable(new ColorDrawable(theme.getColor("defaultwindow_bg_color")));
            actionTabWidget.setCursorColor(theme.getColor("tab_cursor_color"));
            actionTabWidget.setTabTextColor(0, theme.getColor("tab_text_default_color"));
            actionTabWidget.setTabTextColor(1, theme.getColor("tab_text_selected_color"));
        }
    }

    @Override
    protected View createContentView() {
        // Runs before this class's field initialisers, so it must not touch tabItems or
        // toolBarInfos.
        this.tabWidget = new ActionTabWidget(getContext(), this);
        int E = (int) ResourceUtil.getDimension(R.dimen.tabbar_cursor_height);
        int E2 = (int) ResourceUtil.getDimension(R.dimen.action_tabbar_container_width);
        int E3 = (int) ResourceUtil.getDimension(R.dimen.action_tabbar_textsize);
        this.tabWidget.setTabbarContainerWidth(E2);
        this.tabWidget.setOverScrolledSytle(1);
        this.tabWidget.setTabItemTextSize(E3);
        this.tabWidget.setCursorHeight(E);
        this.tabWidget.setOnTabChangedListener(this);
        // Added as a separate layer rather than into the parent's layer layout.
        addLayer(this.tabWidget);
        return this.tabWidget;
    }

    public void addTab(TabPage tabPage) {
        // A page already present is ignored, keeping the widget, both lists and tabCount aligned.
        if (this.tabItems.contains(tabPage)) {
            return;
        }
        String title = tabPage.getTabTitle();
        this.tabWidget.addTab(tabPage.getTabView(), title);
        ToolBarItemGroup toolBarItemGroup = new ToolBarItemGroup();
        // The page fills its group before it is stored, so updateToolBar can install it as soon as
        // the tab is selected.
        tabPage.setupToolBar(toolBarItemGroup);
        this.toolBarInfos.add(toolBarItemGroup);
        this.tabItems.add(tabPage);
        this.tabCount++;
    }

    @Override
    public void handleAction(int i) {
        // Only this one action code is handled; any other is ignored.
        if (i == 2147364865) {
            this.listener.onExit();
        }
    }

    @Override
    public void onTabChangeStart(int newIndex, int oldIndex) {
        if (newIndex != oldIndex) {
            // Touch stays off until onTabChanged re-enables it, so the toolbar ignores taps while
            // the tab is switching.
            getToolBar().setEnableTouch(false);
        }
    }

    @Override
    public void onTabChanged(int newIndex, int oldIndex) {
        if (newIndex != oldIndex) {
            // The toolbar is swapped before touch returns, so no tap reaches the old tab's items.
            updateToolBar(newIndex);
            getToolBar().setEnableTouch(true);
            // The old index is bounds-checked because it can be -1, meaning no previous tab; the
            // new index is not checked.
            if (oldIndex > -1 && oldIndex < this.tabItems.size()) {
                this.tabItems.get(oldIndex).onTabStateChange((byte) 1);
            }
            this.tabItems.get(newIndex).onTabStateChange((byte) 0);
        }
    }

    public int getCurrentTab() {
        return this.tabWidget.getCurrentTab();
    }

    /**
     * An index outside 0..tabCount-1 or a null group leaves the toolbar's items and listener
     * unchanged.
     */
    protected void updateToolBar(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= this.tabCount) {
            return;
        }
        ToolBarItemGroup toolBarItemGroup = this.toolBarInfos.get(tabIndex);
        if (toolBarItemGroup == null) {
            return;
        }
        getToolBar().setInfo(toolBarItemGroup);
        TabPage tabPage = this.tabItems.get(tabIndex);
        // The selected page becomes the toolbar's listener, replacing the window set by the parent
        // constructor.
        getToolBar().setListener(tabPage);
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        // State 1 calls onWindowInit on every page and sends 2 to the current page; 3, 5 and 9
        // send it 1; 0, 2 and 6 break out to the code below, which sends it 0; any other state
        // does nothing. For example, state 5 with current tab 2 sends 1 to tabItems[2].
        int i = 0;
        switch (state) {
            case 0:
            case 6:
                break;
            case 1:
                while (i < this.tabCount) {
                    this.tabItems.get(i).onWindowInit();
                    i++;
                }
                // Every branch checks the current index first, since the widget may have no tab
                // selected or more tabs than pages.
                if (this.tabWidget.getCurrentTab() < 0 || this.tabWidget.getCurrentTab() >= this.tabItems.size()) {
                    return;
                }
                this.tabItems.get(this.tabWidget.getCurrentTab()).onTabStateChange((byte) 2);
                return;
            case 2:
                break;
            case 3:
            case 5:
            case 9:
                if (this.tabWidget.getCurrentTab() < 0 || this.tabWidget.getCurrentTab() >= this.tabItems.size()) {
                    return;
                }
                this.tabItems.get(this.tabWidget.getCurrentTab()).onTabStateChange((byte) 1);
                return;
            default:
                return;
        }
        if (this.tabWidget.getCurrentTab() < 0 || this.tabWidget.getCurrentTab() >= this.tabItems.size()) {
            return;
        }
        this.tabItems.get(this.tabWidget.getCurrentTab()).onTabStateChange((byte) 0);
    }

    public void setCurrentTab(int tabIndex) {
        // updateToolBar is called directly after switching, so the toolbar matches tabIndex; an
        // out-of-range index leaves the toolbar unchanged.
        this.tabWidget.switchToTab(tabIndex, false);
        updateToolBar(tabIndex);
    }
}
