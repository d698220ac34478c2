/*
 * Sends one fixed click event when run. It has a fixed name and dotted spm path and adds no keys
 * of its own to the parameters from the window context.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class HomePicSniffClickRunnable implements Runnable {

    public final SKHomeWindowContext windowContext;

    public HomePicSniffClickRunnable(SKHomeWindowContext windowContext) {
        this.windowContext = windowContext;
    }

    @Override
    public void run() {
        // Nothing is added to this map, so the event carries exactly what
        // windowContext.getParams() returns when run() executes.
        HashMap<String, String> params = windowContext.getParams();
        StatEvent event = StatEvent.create("quark_scan_king",
                                      "home_pic_sniff_click",
                                      SpmUtils.joinWithDots(
                                              "visual",
                                              "scan_king",
                                              "home_pic_sniff",
                                              "click"));
        StatDelegate.trackBySpan(event, params);
    }
}
