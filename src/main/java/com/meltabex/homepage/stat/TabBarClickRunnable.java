/*
 * Reports a click on a bottom tab when run. It sends the clicked page's type, translated by
 * StatHelper.toPageStatName, under scan_king_tab through trackBySpan.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.HomePageModel;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class TabBarClickRunnable implements Runnable {

    public final SKHomeWindowContext windowContext;
    public final HomePageModel pageView;

    public TabBarClickRunnable(SKHomeWindowContext windowContext, HomePageModel pageView) {
        this.windowContext = windowContext;
        this.pageView = pageView;
    }

    @Override
    public void run() {
        HashMap<String, String> params = windowContext.getParams();
        // The type is mapped when run() executes, e.g. "main" is sent as "home"; a null or empty
        // type puts a null value in the map.
        params.put("scan_king_tab", StatHelper.toPageStatName(pageView.getPageType()));
        StatEvent event = StatEvent.create("quark_scan_king",
                                      "scan_king_tab_bar_click",
                                      SpmUtils.joinWithDots(
                                              "visual",
                                              "scan_king",
                                              "tab_bar",
                                              "click"));
        StatDelegate.trackBySpan(event, params);
    }
}
