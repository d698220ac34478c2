/*
 * Reports a click on one top activity banner as a statistics event when run. The constructor only
 * stores its four arguments, and run() reads them later: it puts the banner data's mid, the
 * position and the item's banner id into the map from windowContext.getParams() and sends it with
 * trackBySpan.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class ActivityBannerClickRunnable implements Runnable {


    public final SKHomeWindowContext windowContext;
    public final SKTopBannerData topBannerData;
    /**
     * Position of the clicked banner, sent as its decimal string under index, e.g. 2 becomes "2".
     */
    public final int bannerIndex;
    public final SKTopBannerItem bannerItem;

    public ActivityBannerClickRunnable(SKHomeWindowContext windowContext,
                                       SKTopBannerData topBannerData,
                                       int bannerIndex,
                                       SKTopBannerItem bannerItem) {
        this.windowContext = windowContext;
        this.topBannerData = topBannerData;
        this.bannerIndex = bannerIndex;
        this.bannerItem = bannerItem;
    }

    @Override
    public void run() {
        HashMap<String, String> params = windowContext.getParams();
        // The banner objects are read only here, so a null topBannerData or bannerItem throws when
        // the runnable runs, not when it is built.
        params.put("mid", topBannerData.getMid());
        params.put("index", String.valueOf(bannerIndex));
        params.put("banner_id", bannerItem.getBannerId());
        StatEvent event = StatEvent.create("quark_scan_king",
                                      "activity_banner_click",
                                      SpmUtils.joinWithDots(
                                              "visual",
                                              "scan_king",
                                              "activity_banner",
                                              "click"));
        StatDelegate.trackBySpan(event, params);
    }
}
