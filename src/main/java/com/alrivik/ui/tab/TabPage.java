package com.alrivik.ui.tab;

import android.view.View;

import com.alrivik.ui.toolbar.ToolBarItemGroup;
import com.alrivik.ui.toolbar.ToolBarItemListener;

/**
 * One page of a tabbed window (TabFlatWindow): it supplies its view, title and toolbar items, and
 * receives the toolbar clicks while it is the current tab.
 */
public interface TabPage extends ToolBarItemListener {

    View getTabView();

    String getTabTitle();

    /** Fills the toolbar group shown while this page is the current tab. */
    void setupToolBar(ToolBarItemGroup toolBar);

    /** Called once for every page when the window is first shown. */
    void onWindowInit();

    /** The window's state for this page: 0 current, 1 left (or window hidden), 2 current when the window is first shown. */
    void onTabStateChange(byte state);
}
