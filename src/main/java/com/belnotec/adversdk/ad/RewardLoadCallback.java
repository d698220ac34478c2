/*
 * Bridges a reward video load chain back to the manager. A loaded IRewardVideoAd goes through
 * dispatchLoadSuccess, so the caller is told and a replacement is preloaded, while every failure
 * becomes ERROR_NO_AD.
 */
package com.belnotec.adversdk.ad;

import android.content.Context;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IRewardVideoAd;
import com.belnotec.adversdk.base.service.AdType;
import com.belnotec.adversdk.export.AdOutError;

import adload.AdLoadListener;

class RewardLoadCallback implements AdLoadListener {

    final BraraVelManager manager;
    final SlotInfo slotInfo;
    final AdLoadListener callback;
    final Context context;
    final AdType adType;

    RewardLoadCallback(BraraVelManager manager, SlotInfo slotInfo, AdLoadListener callback, Context context, AdType adType) {
        this.manager = manager;
        this.slotInfo = slotInfo;
        this.callback = callback;
        this.context = context;
        this.adType = adType;
    }

    @Override
    public void onLoadSuccess(Object ad) {
        // The result must implement IRewardVideoAd, or this cast throws ClassCastException.
        IRewardVideoAd adResponse = (IRewardVideoAd) ad;
        BraraVelManager.dispatchLoadSuccess(manager, adResponse, callback, context, slotInfo, adType);
    }

    @Override
    public void onLoadError(String operation, int errorCode, String errorMsg) {
        // The original code and message are dropped, and no other source is tried.
        manager.notifyLoadError(callback, AdOutError.ERROR_NO_AD, slotInfo);
    }
}
