/*
 * Bridges an interstitial load chain back to the manager. A loaded InterstitialAd goes through
 * dispatchLoadSuccess, so the caller is told and a replacement is preloaded, while any failure
 * becomes ERROR_NO_AD.
 */
package com.belnotec.adversdk.ad;

import android.content.Context;

import com.bravadex.android.ad.data.InterstitialAd;
import com.bravadex.android.ad.data.SlotInfo;
import com.belnotec.adversdk.base.service.AdType;
import com.belnotec.adversdk.export.AdOutError;

import adload.AdLoadListener;

class InterstitialLoadCallback implements AdLoadListener {

    final BraraVelManager manager;
    final SlotInfo slotInfo;
    final AdLoadListener callback;
    final Context context;
    final AdType adType;

    InterstitialLoadCallback(BraraVelManager manager, SlotInfo slotInfo, AdLoadListener callback, Context context, AdType adType) {
        this.manager = manager;
        this.slotInfo = slotInfo;
        this.callback = callback;
        this.context = context;
        this.adType = adType;
    }

    @Override
    public void onLoadSuccess(Object ad) {
        // The result must be an InterstitialAd, or this cast throws ClassCastException.
        InterstitialAd adResponse = (InterstitialAd) ad;
        BraraVelManager.dispatchLoadSuccess(manager, adResponse, callback, context, slotInfo, adType);
    }

    @Override
    public void onLoadError(String operation, int errorCode, String errorMsg) {
        // The chain's code and message are discarded and no retry follows, unlike feed and banner
        // loads.
        manager.notifyLoadError(callback, AdOutError.ERROR_NO_AD, slotInfo);
    }
}
