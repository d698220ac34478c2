/*
 * Decorates a reward video listener, forwarding each event while logging skip, completion, show,
 * click and close as braravel events. The reward, completion and error callbacks update flags.
 * Later completion and close events log those flags as a success or error status plus a state
 * string. Show and click logs also carry the ad's stat_params map when the ad has extended params.
 */
package com.belnotec.adversdk.ad;

import android.view.View;

import com.bravadex.android.ad.data.ExtendMapParams;
import com.bravadex.android.ad.export.IRewardVideoAd;
import com.bravadex.android.ad.listener.SimpleAdRewardListener;

import java.util.Map;

import app.adcache.ShowCountHelper;
import ads2.AdEventLogger;
import adcachebase.AdCacheItem;

class StatRewardListener extends SimpleAdRewardListener {
    private SimpleAdRewardListener delegate;
    private int sourceKey;
    private String placementId;
    private String slotId;
    /**
     * Set by either notifyRewardByClient or onRewardVerify and never cleared.
     */
    private boolean rewarded;
    private boolean completed;
    /**
     * Holds the code joined to the message from the latest onError, and stays empty until an error
     * arrives.
     */
    private String errorInfo = "";
    private boolean errored;

    public StatRewardListener(SimpleAdRewardListener listener) {
        this.delegate = listener;
    }

    private AdCacheItem buildStatParams() {
        AdCacheItem adCacheItem = new AdCacheItem();
        adCacheItem.index = sourceKey;
        adCacheItem.slotId = slotId;
        return adCacheItem;
    }

    private String buildStatusKey() {
        // Example: with no error, a completed video and a granted reward this gives
        // "_complete_true_reward_true_error_false". After onError(3, "fail") the string begins
        // "3fail_complete_".
        return errorInfo + "_complete_" + completed + "_reward_" + rewarded + "_error_" + errored;
    }

    public StatRewardListener setSourceKey(int sourceKey) {
        this.sourceKey = sourceKey;
        return this;
    }

    public StatRewardListener setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public StatRewardListener setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    @Override
    public void notifyRewardByClient() {
        rewarded = true;
        delegate.notifyRewardByClient();
    }

    @Override
    public void onAdLoad(IRewardVideoAd adLoaded) {
        delegate.onAdLoad(adLoaded);
    }

    @Override
    public void onError(int code, String message) {
        errorInfo = code + message;
        errored = true;
        delegate.onError(code, message);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
        // Any verify callback counts as a reward, whatever value rewardVerify holds.
        rewarded = true;
        delegate.onRewardVerify(rewardVerify, rewardAmount, rewardName);
    }

    @Override
    public void onSkippedVideo() {
        delegate.onSkippedVideo();
        // The skip is logged after the delegate has handled it.
        AdEventLogger.logEvent("braravel_skip_ad", placementId, "", "", buildStatParams());
    }

    @Override
    public void onVideoComplete() {
        delegate.onVideoComplete();
        // completed is set before the key is built, so this event always logs complete_true. The
        // status is success only if a reward arrived before completion.
        completed = true;
        String sta = rewarded ? "success" : "error";
        String reason = buildStatusKey();
        AdEventLogger.logEvent("braravel_video_complete", placementId, sta, reason, buildStatParams());
    }

    @Override
    public void onAdClicked(View arg0, IRewardVideoAd arg1) {
        ExtendMapParams extendMapParams = arg1.getExtendMapParams();
        AdCacheItem adCacheItem = buildStatParams();
        if (extendMapParams != null) {
            // extras takes whatever fetch returns for stat_params, with null passed as the
            // default.
            Map statParams = ExtendMapParams.fetch(extendMapParams, "stat_params", Map.class, null);
            adCacheItem.extras = statParams;
        }
        AdEventLogger.logEvent("braravel_click_ad", placementId, "", "", adCacheItem);
        delegate.onAdClicked(arg0, arg1);
    }

    @Override
    public void onAdClosed(IRewardVideoAd rewardvideoAd) {
        String sta = rewarded ? "success" : "error";
        String statusKey = buildStatusKey();
        // Logged before the delegate runs, using the reward, completion and error state reached so
        // far. A close without a reward logs error.
        AdEventLogger.logEvent("braravel_close_ad", placementId, sta, statusKey, buildStatParams());
        delegate.onAdClosed(rewardvideoAd);
    }

    @Override
    public void onAdShow(View arg0, IRewardVideoAd arg1) {
        // Counted against the ad's own slot id rather than the slotId field.
        ShowCountHelper.increaseShowCount(arg1.getSlotId());

        ExtendMapParams extendMapParams = arg1.getExtendMapParams();
        AdCacheItem adCacheItem = buildStatParams();
        if (extendMapParams != null) {
            Map statParams = ExtendMapParams.fetch(extendMapParams, "stat_params", Map.class, null);
            adCacheItem.extras = statParams;
        }
        AdEventLogger.logEvent("braravel_show_ad", placementId, "", "", adCacheItem);
        delegate.onAdShow(arg0, arg1);
    }
}
