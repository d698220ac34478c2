/*
 * Runnable reporting a click on the home shot control, tagging it with the home tab and a
 * caller-chosen click type.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class HomeShotClickTask implements Runnable {
    public final SKHomeWindowContext windowContext;
    public final String clickType;

    public HomeShotClickTask(SKHomeWindowContext windowContext, String clickType) {
        this.windowContext = windowContext;
        this.clickType = clickType;
    }

    @Override
    public final void run() {
        // Takes the window context directly, so no cast is needed as in the asset list tasks;
        // clickType is sent as given.
        HashMap<String, String> params = this.windowContext.getParams();
        params.put("scan_king_tab", "home");
        params.put("click_type", this.clickType);
        StatDelegate.trackBySpan(StatEvent.create("quark_scan_king", "home_shot_click", SpmUtils.joinWithDots("visual", "scan_king", "home_shot", "click")), params);
    }
}
