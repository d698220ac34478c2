/*
 * Runnable reporting that the home picture sniff view was shown, sending the window context's
 * parameters through trackWithMap with nothing added.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class PicSniffShowTask implements Runnable {
    public final SKHomeWindowContext windowContext;

    public PicSniffShowTask(SKHomeWindowContext windowContext) {
        this.windowContext = windowContext;
    }

    @Override
    public final void run() {
        StatDelegate.trackWithMap(StatEvent.create("quark_scan_king", "home_pic_sniff_show", SpmUtils.joinWithDots("visual", "scan_king", "home_pic_sniff", "show")), this.windowContext.getParams());
    }
}
