/*
 * Extends SplashAdListenerProxy so the wrapped splash listener gets each load or error event first
 * through super. Each event is then reported for the load context's slot through its owner as
 * "success" or "error".
 */
package com.belnotec.adversdk.ad;

import com.bravadex.android.ad.data.SplashAd;
import com.bravadex.android.ad.listener.AdSplashListener;

import adcachebase.AdCacheItem;

/**
 * 用来处理开屏广告
 *
 */
class SplashLoadCallback extends SplashAdListenerProxy {

    final BraraVelManager.LoadContext loadContext;

    SplashLoadCallback(BraraVelManager.LoadContext loadContext, AdSplashListener proxy) {
        super(proxy);
        this.loadContext = loadContext;
    }

    @Override
    public void onAdLoad(SplashAd ad) {
        super.onAdLoad(ad);

        // A null ad is still forwarded but not reported; the report item carries the ad source key
        // as index plus the slot id.
        if (ad != null) {
            AdCacheItem item = new AdCacheItem();
            item.index = ad.getAdSourceKey();
            item.slotId = ad.getSlotId();
            loadContext.owner.reportBraraVel("success", loadContext.slotInfo, "net", item);
        }
    }

    @Override
    public void onError(int i, String s) {
        super.onError(i, s);

        // Errors are reported with no cache item, whatever the code and message.
        loadContext.owner.reportBraraVel("error", loadContext.slotInfo,
                "net", null);
    }
}
