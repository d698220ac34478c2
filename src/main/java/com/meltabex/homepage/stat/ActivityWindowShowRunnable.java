/*
 * Reports that a pop-up activity window was shown, when run. It sends banner_id and user_type
 * taken from the stored activity, like the click and close runnables, but goes through
 * trackWithMap, as the banner show event does.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.popactivity.PopActivityItem;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class ActivityWindowShowRunnable implements Runnable {

    public final SKHomeWindowContext windowContext;

    public final PopActivityItem popActivity;

    public ActivityWindowShowRunnable(SKHomeWindowContext windowContext, PopActivityItem popActivity) {
        this.windowContext = windowContext;
        this.popActivity = popActivity;
    }

    @Override
    public void run() {
        HashMap<String, String> params = windowContext.getParams();
        params.put("banner_id", popActivity.getId());
        // getConfig() is dereferenced with no check, so an activity whose config is null throws a
        // NullPointerException when this runs.
        params.put("user_type", popActivity.getConfig().user_type);
        StatEvent event = StatEvent.create("quark_scan_king",
                                      "activity_window_show",
                                      SpmUtils.joinWithDots(
                                              "visual",
                                              "scan_king",
                                              "activity_window",
                                              "show"));
        StatDelegate.trackWithMap(event, params);
    }
}
