/*
 * Handles the title bar's close click. It reports the current tab's close-click event through
 * HomeStatReporter.reportTabClick, then passes the view to the title bar's close listener if one
 * is set.
 */
package com.talvovex.home;

import android.view.View;

import app.ui.widget.ThrottledClickListener;

class EditClickListener extends ThrottledClickListener {

    final ASHomeTitleBar titleBar;

    EditClickListener(ASHomeTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onThrottledClick(View view) {
        HomeStatReporter.reportTabClick(ASHomeTitleBar.getTab(titleBar), ASHomeTitleBar.getCategory(titleBar), ASHomeUtil.getTabInfo(ASHomeTitleBar.getHomeData(titleBar)));
        if (ASHomeTitleBar.getCloseListener(titleBar) != null) {
            ASHomeTitleBar.getCloseListener(titleBar).onClick(view);
        }
    }
}
