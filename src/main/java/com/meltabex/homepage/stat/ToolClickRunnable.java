/*
 * Reports a click on a tool entry when run. It adds the stored tool name under toolname and sends
 * it with trackBySpan.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class ToolClickRunnable implements Runnable {

    public final SKHomeWindowContext windowContext;
    public final String toolName;

    public ToolClickRunnable(SKHomeWindowContext windowContext, String toolName) {
        this.windowContext = windowContext;
        this.toolName = toolName;
    }

    @Override
    public void run() {
        HashMap<String, String> params = windowContext.getParams();
        // toolname is the same key ToolsShowRunnable uses for its show events; the name is sent
        // unencoded, and null stays null.
        params.put("toolname", toolName);
        StatEvent event = StatEvent.create("quark_scan_king",
                                      "scan_king_tools_click",
                                      SpmUtils.joinWithDots(
                                              "visual",
                                              "scan_king",
                                              "tools",
                                              "click"));
        StatDelegate.trackBySpan(event, params);
    }
}
