/*
 * Loads and shows rewarded video ads, reporting results to the caller through the AdContext, keyed
 * by methodId, and to the AdCallback reports, which all pass the constant 1. onAdLoaded preloads
 * into the rewardAds cache or confirms that a cached ad exists. onAdFailed shows the oldest cached
 * ad, or loads one and shows it directly. Each showRewardAd call keeps its own eventJson: its
 * isEnded flag starts false and turns true on video completion or, when enabled by config, on
 * client reward notification. The close event and the video-end report both carry that value, and
 * unlike the interstitial provider there is no guard against overlapping shows.
 */
package com.uc.miniprogram.ad.braravel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IRewardVideoAd;
import com.bravadex.android.ad.listener.SimpleAdRewardListener;

import java.util.ArrayList;
import java.util.List;

import app.miniprogram.DrawableUtils;
import app.miniprogram.MiniGameConfig;
import app.ads.delegate.AdDelegateHolder;
import ad.params.AdParamsFactory;
import app.ad.core.BraraVelConfig;
import app.ad.core.AdCloseListener;
import app.ad.core.AdCallback;
import adcontext.AdContext;
import adload.AdLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAdProvider extends AdCloseListener {

    private Context context;
    private AdContext reporter;
    private AdCallback adCallback;
    private String codeId;
    /**
     * FIFO cache filled by onAdLoaded and consumed from index 0 by onAdFailed.
     */
    private List<IRewardVideoAd> rewardAds = new ArrayList<>();

    public RewardVideoAdProvider(Context context, AdContext reporter, String codeId, AdCallback adCallback) {
        this.context = context;
        this.reporter = reporter;
        this.adCallback = adCallback;
        this.codeId = codeId;
    }

    /**
     * Image size is 71x40 dp converted to whole pixels for the device; codeId and the extra params
     * match those of the interstitial slot.
     */
    private SlotInfo buildSlotInfo() {
        return new SlotInfo.Builder()
                .setImgWidth(DrawableUtils.dpToPxInt(71))
                .setImgHeight(DrawableUtils.dpToPxInt(40))
                .codeId(codeId)
                .extraParams(AdParamsFactory.createParams(BraraVelConfig.MIXED_AD_BUSINESS))
                .build();
    }

    private void showRewardAd(final String methodId, IRewardVideoAd ad) {
        // Created per show and captured by the listener: onVideoComplete and notifyRewardByClient
        // write isEnded, and onAdClosed reads it.
        final JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("isEnded", false);
        } catch (JSONException e) {
            //ignore
        }
        AdDelegateHolder.getInstance().getBraraVelManager().showRewardAd(context, ad, new SimpleAdRewardListener() {
            @Override
            public void onAdShow(View view, IRewardVideoAd ad) {
                reporter.notifyResult(methodId, 0, "rewardVideoAd show");
                adCallback.reportAdShow(AdSourceNames.getSourceName(ad.getAdSourceKey()), 1, ad.getSlotId(), null);
            }

            @Override
            public void onAdClicked(View view, IRewardVideoAd ad) {
                adCallback.reportAdClick(AdSourceNames.getSourceName(ad.getAdSourceKey()), 1, ad.getSlotId(), null);
            }

            @Override
            public void onAdClosed(IRewardVideoAd rewardVideoAd) {
                // Calling super keeps whatever SimpleAdRewardListener does before this class adds
                // its reporting.
                super.onAdClosed(rewardVideoAd);
                reporter.sendEvent("close_reward_ad", eventJson);
                // isEnded is read at close time, so it is still false if the user closed the ad
                // before completion or any reward notification.
                adCallback.reportAdVideoEnd(AdSourceNames.getSourceName(rewardVideoAd.getAdSourceKey()), 1, rewardVideoAd.getSlotId(), null,
                        eventJson.optBoolean("isEnded"));
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // A show error reaches the caller as code 4, and the AdCallback report carries the
                // fixed text "videoError" with source -1 rather than the SDK message.
                reporter.notifyResult(methodId, 4, "rewardVideoAd error");
                adCallback.reportAdError(AdSourceNames.getSourceName(-1), 1, codeId, null, "videoError");
            }

            @Override
            public void onVideoComplete() {
                super.onVideoComplete();
                try {
                    eventJson.put("isEnded", true);
                } catch (JSONException e) {
                    //ignore
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                // Only forwards to super; the verify result does not change isEnded.
                super.onRewardVerify(rewardVerify, rewardAmount, rewardName);
            }

            @Override
            public void notifyRewardByClient() {
                super.notifyRewardByClient();
                // When enable_video_reward_notify_time_opt is "1" (its default), a client reward
                // notice marks the video as ended even if onVideoComplete has not fired yet.
                if(TextUtils.equals(MiniGameConfig.getConfigParam("enable_video_reward_notify_time_opt",  "1"),"1")) {
                    try {
                        eventJson.put("isEnded", true);
                    } catch (JSONException e) {
                        //ignore
                    }
                }
            }
        });
    }

    @Override
    public void onAdLoaded(final String methodId) {
        // Loads when minigame_reward_video_ad_load_config is not "1" or the cache is empty. With
        // the config at "1" and one cached ad, the call reports "loaded" at once; with any other
        // value, every call loads and caches another ad.
        if (!TextUtils.equals(MiniGameConfig.getConfigParam("minigame_reward_video_ad_load_config", "1"), "1")
                || rewardAds.size() <= 0) {
            SlotInfo slotInfo = buildSlotInfo();
            AdDelegateHolder.getInstance().getBraraVelManager().loadRewardVideoAd(context, slotInfo, new AdLoadListener<IRewardVideoAd>() {
                @Override
                public void onLoadSuccess(final IRewardVideoAd rewardVideoAd) {
                    rewardAds.add(rewardVideoAd);
                    reporter.notifyResult(methodId, 0, "rewardVideoAd loaded");
                    reporter.sendEvent("load_reward_ad_success", null);
                }

                @Override
                public void onLoadError(String adType, int code, String message) {
                    // Load failures return code 100000 with "code:message" text; for example, code
                    // 5 with message "timeout" gives "5:timeout".
                    reporter.notifyResult(methodId, 100000, code + ":" + message);
                    try {
                        reporter.sendEvent("load_reward_ad_error", new JSONObject().put("code", code).put("message", message).put("codeId", codeId));
                    } catch (JSONException e) {
                        //ignore
                    }
                }
            });
        } else {
            reporter.notifyResult(methodId, 0, "rewardVideoAd loaded");
            reporter.sendEvent("load_reward_ad_success", null);
        }
    }

    @Override
    public void onAdFailed(final String methodId) {
        // A load report with source -1 goes out before any ad is chosen, once per call.
        adCallback.reportAdLoad(AdSourceNames.getSourceName(-1), 1, codeId, null);
        if (rewardAds.size() > 0) {
            // The oldest cached ad is shown and then dropped from the cache.
            IRewardVideoAd ad = rewardAds.get(0);
            showRewardAd(methodId, ad);
            rewardAds.remove(ad);
        } else {
            SlotInfo slotInfo = buildSlotInfo();
            AdDelegateHolder.getInstance().getBraraVelManager().loadRewardVideoAd(context, slotInfo, new AdLoadListener<IRewardVideoAd>() {
                @Override
                public void onLoadSuccess(final IRewardVideoAd rewardVideoAd) {
                    reporter.sendEvent("load_reward_ad_success", null);
                    // A freshly loaded ad bypasses the cache; the caller's success result arrives
                    // from onAdShow.
                    showRewardAd(methodId, rewardVideoAd);
                }

                @Override
                public void onLoadError(String adType, int code, String message) {
                    reporter.notifyResult(methodId, 100000, code + ":" + message);
                    try {
                        reporter.sendEvent("load_reward_ad_error", new JSONObject().put("code", code).put("message", message).put("codeId", codeId));
                    } catch (JSONException e) {
                        //ignore
                    }
                    // Only this show-time load path files an AdCallback error report; the preload
                    // path in onAdLoaded does not.
                    adCallback.reportAdError(AdSourceNames.getSourceName(-1), 1, codeId, null, message);
                }
            });
        }
    }
}
