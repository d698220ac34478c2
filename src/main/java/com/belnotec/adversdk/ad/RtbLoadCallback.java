/*
 * Wraps an AdLoadListener for an RTB load. On each result it reports "rtb_error" or "rtb_success"
 * through the owning BraraVelManager with the slot and cache item. Errors are then forwarded to
 * the wrapped listener, and successes are handed to owner.dispatchRtbSuccess.
 */
package com.belnotec.adversdk.ad;

import android.content.Context;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.belnotec.adversdk.base.service.AdType;

import adcachebase.AdCacheItem;
import adload.AdLoadListener;

/**
 * 处理RTB的加载回调
 *
 */
class RtbLoadCallback implements AdLoadListener {

    final BraraVelManager owner;

    final SlotInfo slotInfo;

    final AdCacheItem reportData;

    final AdLoadListener loadListener;

    final Context context;

    final AdType adType;

    RtbLoadCallback(BraraVelManager owner, SlotInfo slotInfo, AdCacheItem reportData,
                            AdLoadListener loadListener, Context context, AdType adType) {
        this.owner = owner;
        this.slotInfo = slotInfo;
        this.reportData = reportData;
        this.loadListener = loadListener;
        this.context = context;
        this.adType = adType;
    }

    @Override
    public void onLoadError(String adSdkKey, int errorCode, String errorMsg) {
        // The report goes out before forwarding and is sent even when no listener was supplied.
        owner.reportBraraVel("rtb_error", slotInfo, "net", reportData);
        if (loadListener != null) {
            loadListener.onLoadError(adSdkKey, errorCode, errorMsg);
        }
    }

    @Override
    public void onLoadSuccess(Object datas) {
        // The success payload is cast to INativeAd; a null payload passes through, and any other
        // type throws ClassCastException before anything is reported.
        final INativeAd ad = (INativeAd) datas;
        owner.reportBraraVel("rtb_success", slotInfo, "net", reportData);

        // Delivery on success is left to the owner, which receives the listener even when it is
        // null.
        owner.dispatchRtbSuccess(ad, loadListener, context, slotInfo, adType);

        if (ad != null) {
            ad.getCodePrice();
            ad.getSlotId();
            ad.getAdId();
        }

    }
}
