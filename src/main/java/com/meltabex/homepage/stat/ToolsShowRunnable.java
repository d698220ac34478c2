/*
 * Sends one tool show event per name when run, each carrying that name under toolname and sent
 * through trackWithMap. ToolStatHelper.reportToolsShow creates it and posts it only with a
 * non-empty list.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;
import java.util.List;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class ToolsShowRunnable implements Runnable {

    /**
     * Raw List that holds String names; any other element type throws ClassCastException in run().
     */
    public final List toolNames;
    public final SKHomeWindowContext windowContext;

    public ToolsShowRunnable(List toolNames, SKHomeWindowContext windowContext) {
        this.toolNames = toolNames;
        this.windowContext = windowContext;
    }

    @Override
    public void run() {
        // Names are reported in list order, e.g. ["scan", "pdf"] gives two events, scan then pdf,
        // and duplicates are sent twice.
        for (String name : (List<String>)toolNames) {
            // getParams() is called again for each name, so each event is built from a separate
            // getParams() result.
            HashMap<String, String> params = windowContext.getParams();
            params.put("toolname", name);
            StatEvent event = StatEvent.create("quark_scan_king",
                                          "scan_king_tools_show",
                                          SpmUtils.joinWithDots(
                                                  "visual",
                                                  "scan_king",
                                                  "tools",
                                                  "show"));
            StatDelegate.trackWithMap(event, params);
        }
    }
}
