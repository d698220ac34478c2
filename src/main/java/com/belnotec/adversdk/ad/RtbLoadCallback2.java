/*
 * Handles the outcome of an RTB feed load started by loadRtbAd. It logs rtb_success or rtb_error
 * with the cache item that asked for the load, then informs the caller. Success goes through
 * dispatchRtbSuccess, so no prefetch or preload follows.
 */
package com.belnotec.adversdk.ad;

import android.content.Context;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.belnotec.adversdk.base.service.AdType;

import adcachebase.AdCacheItem;
import adload.AdLoadListener;

class RtbLoadCallback2 implements AdLoadListener {
    final AdCacheItem rtbParams;
    final AdLoadListener callback;
    final Context context;
    final BraraVelManager manager;
    final SlotInfo slotInfo;
    final AdType adType;

    RtbLoadCallback2(BraraVelManager manager, SlotInfo slotInfo, AdCacheItem rtbParams, AdLoadListener callback, Context context, AdType adType) {
        this.manager = manager;
        this.slotInfo = slotInfo;
        this.rtbParams = rtbParams;
        this.callback = callback;
        this.context = context;
        this.adType = adType;
    }

    @Override
    public void onLoadError(String operation, int errorCode, String errorMsg) {
        // The provider's operation, code and message pass through unchanged, unlike the
        // interstitial and reward callbacks, which map every error to ERROR_NO_AD.
        manager.reportBraraVel("rtb_error", slotInfo, "net", rtbParams);
        if (callback != null) {
            callback.onLoadError(operation, errorCode, errorMsg);
        }
    }

    @Override
    public void onLoadSuccess(Object ad) {
        INativeAd adResponse = (INativeAd) ad;
        // The success is logged before the caller is notified, and a null result is still logged
        // and dispatched.
        manager.reportBraraVel("rtb_success", slotInfo, "net", rtbParams);
        manager.dispatchRtbSuccess(adResponse, callback, context, slotInfo, adType);
        if (adResponse != null) {
            adResponse.getCodePrice();
            adResponse.getSlotId();
            adResponse.getAdId();
        }
    }
}
