/*
 * Runnable reporting a page show event, tagged with a name derived from the page model's type.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.HomePageModel;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class PageShowTask implements Runnable {
    public final SKHomeWindowContext windowContext;
    public final HomePageModel pageModel;

    public PageShowTask(SKHomeWindowContext windowContext, HomePageModel homePageModel) {
        this.windowContext = windowContext;
        this.pageModel = homePageModel;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = this.windowContext.getParams();
        // Unlike the tasks that set scan_king_tab to "home", this one asks
        // StatHelper.toPageStatName for a name from the page type, read when the task runs rather
        // than when it is built.
        params.put("scan_king_tab", StatHelper.toPageStatName(this.pageModel.getPageType()));
        StatDelegate.trackWithMap(StatEvent.create("quark_scan_king", "scan_king_page_show", SpmUtils.joinWithDots("visual", "scan_king", "page", "show")), params);
    }
}
