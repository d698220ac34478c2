/*
 * Reports a click on a tools "more" entry when run. It URL-encodes the stored title before putting
 * it in the parameters and sends it with trackBySpan.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;

import java.net.URLEncoder;
import java.util.HashMap;

import app.context2.Logger2;
import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class ToolsMoreClickRunnable implements Runnable {

    public final SKHomeWindowContext windowContext;
    public final String title;

    public ToolsMoreClickRunnable(SKHomeWindowContext windowContext, String title) {
        this.windowContext = windowContext;
        this.title = title;
    }

    @Override
    public void run() {
        String encodeTitle = title;
        HashMap<String, String> params = windowContext.getParams();
        try {
            // UTF-8 form encoding, e.g. "all tools" becomes "all+tools" and non-ASCII characters
            // become %XX escapes.
            encodeTitle = URLEncoder.encode(title, "utf-8");
        } catch (Exception e) {
            // A failure, such as a null title, is only logged, and the unencoded title is sent.
            Logger2.error("", e);
        }
        params.put("title", encodeTitle);
        StatEvent event = StatEvent.create("quark_scan_king",
                                      "scan_king_tools_more_click",
                                      SpmUtils.joinWithDots(
                                              "visual",
                                              "scan_king",
                                              "tools_more",
                                              "click"));
        StatDelegate.trackBySpan(event, params);
    }
}
