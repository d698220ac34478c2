/*
 * Reports that a top activity banner was shown, as a statistics event when run. It builds the same
 * mid, index and banner_id parameters as ActivityBannerClickRunnable from the stored context,
 * data, position and item. It differs in the event name, the final spm segment "show", and in
 * sending through trackWithMap instead of trackBySpan.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class ActivityBannerShowRunnable implements Runnable {

    public final SKHomeWindowContext windowContext;
    public final SKTopBannerData topBannerData;
    /**
     * Position of the shown banner, written as a decimal string under index, e.g. 0 becomes "0".
     */
    public final int bannerIndex;
    public final SKTopBannerItem bannerItem;

    public ActivityBannerShowRunnable(SKHomeWindowContext windowContext,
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
        // Values are read when run() executes, so changes made to the banner objects after
        // construction appear in the event.
        params.put("mid", topBannerData.getMid());
        params.put("index", String.valueOf(bannerIndex));
        params.put("banner_id", bannerItem.getBannerId());
        StatEvent event = StatEvent.create("quark_scan_king",
                                      "activity_banner_show",
                                      SpmUtils.joinWithDots(
                                              "visual",
                                              "scan_king",
                                              "activity_banner",
                                              "show"));
        StatDelegate.trackWithMap(event, params);
    }
}
