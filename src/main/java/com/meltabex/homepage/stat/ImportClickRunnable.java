/*
 * Reports a click on an import entry when run. It adds the stored import name to the window
 * context's parameters and sends them with trackBySpan.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class ImportClickRunnable implements Runnable {

    public final SKHomeWindowContext windowContext;
    public final String importName;

    public ImportClickRunnable(SKHomeWindowContext windowContext, String importName) {
        this.windowContext = windowContext;
        this.importName = importName;
    }

    @Override
    public void run() {
        HashMap<String, String> params = windowContext.getParams();
        // The name is stored as given, with no URL encoding, unlike the title in
        // ToolsMoreClickRunnable; a null name becomes a null value in the HashMap.
        params.put("import", importName);
        StatEvent event = StatEvent.create("quark_scan_king",
                                      "scan_king_import_click",
                                      SpmUtils.joinWithDots(
                                              "visual",
                                              "scan_king",
                                              "import",
                                              "click"));
        StatDelegate.trackBySpan(event, params);
    }
}
