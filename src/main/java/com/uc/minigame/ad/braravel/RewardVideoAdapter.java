/*
 * Loads and shows rewarded video ads through BraraVelManager for a JS route, answering through
 * JsCallback. addRoute preloads into rewardAds, and removeRoute shows the first cached ad or loads
 * one and shows it at once. Reuse of a cached ad in addRoute depends on
 * "minigame_reward_video_ad_load_config" being "1", its default; with another value every preload
 * call requests another ad and appends it. showRewardVideo tracks completion in a per-show
 * JSONObject whose isEnded flag goes out with "close_reward_ad" and the close report. There is no
 * showing flag here, so calls to removeRoute that overlap are not held back.
 */
package com.uc.minigame.ad.braravel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IRewardVideoAd;
import com.bravadex.android.ad.listener.SimpleAdRewardListener;
import com.belnotec.adversdk.ad.BraraVelManager;
import com.uc.minigame.ad.AdManager;
import com.uc.webview.export.extension.JSInterface;
import ad.base.AdContext;
import ad.base.JsRouteRegistry;
import ad.base.BraraVelConfig;
import ad.bridge.JsCallback;
import ad.params.AdParamsFactory;
import app.ads.delegate.AdDelegateHolder;
import app.util9.DrawableUtil;
import app.util9.MiniGameConfig;
import adload.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:
 * 激励视频广告适配器
 *
 */
public class RewardVideoAdapter extends JsRouteRegistry {
    /**
     * Preloaded ads not yet shown; it can hold several when cache reuse is disabled by config, and
     * removeRoute always takes index 0.
     */
    private List<IRewardVideoAd> rewardAds = new ArrayList<>();
    private Context context;
    private JsCallback callback;
    private AdContext adManager;
    private String codeId;


    public RewardVideoAdapter(Context context, JsCallback callback, String codeId, AdContext manager) {
        this.context = context;
        this.callback = callback;
        this.adManager = manager;
        this.codeId = codeId;
    }

    @Override
    public void addRoute(String routeId, JSInterface.JSRoute route) {
        final String callbackId = routeId;
        // Both conditions must hold to skip loading: the config equals "1" and at least one ad is
        // cached.
        if (TextUtils.equals("1", MiniGameConfig.getConfigString("minigame_reward_video_ad_load_config", "1"))
                && rewardAds.size() > 0) {
            callback.onRoute(routeId, 0, "rewardVideoAd loaded", null);
            callback.onMessage("load_reward_ad_success", null);
            return;
        }
        SlotInfo slotInfo = buildSlotInfo();
        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().loadRewardVideoAd(context, slotInfo, new AdLoadListener() {
            @Override
            public void onLoadSuccess(Object o) {
                IRewardVideoAd iRewardVideoAd = (IRewardVideoAd) o;
                // Cached for a later removeRoute call rather than shown now.
                rewardAds.add(iRewardVideoAd);
                callback.onRoute(routeId, 0, "rewardVideoAd loaded", null);
                callback.onMessage("load_reward_ad_success", null);
            }

            @Override
            public void onLoadError(String tag, int errorCode, String message) {
                // Load failures use route code 100000 and a "code:message" text, e.g. 20001 and
                // "no fill" give "20001:no fill".
                callback.onRoute(callbackId, 100000, errorCode + ":" + message, null);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", errorCode);
                    jsonObject.put("message", message);
                    jsonObject.put("codeId", codeId);
                    callback.onMessage("load_reward_ad_error", jsonObject);
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public void removeRoute(final String routeId, JSInterface.JSRoute route) {
        final String callbackId = routeId;
        AdContext manager = adManager;
        String adSource = AdSdkNames.getSdkName(-1);
        String slotId = codeId;
        ((AdManager) manager).reportAdRequest(adSource, 1, slotId, null);
        // The cached ad is shown first and removed from the list once showRewardVideo has
        // returned.
        if (rewardAds.size() > 0) {
            IRewardVideoAd ad = rewardAds.get(0);
            showRewardVideo(callbackId, ad);
            rewardAds.remove(ad);
            return;
        }
        SlotInfo slotInfo = buildSlotInfo();
        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().loadRewardVideoAd(context, slotInfo, new AdLoadListener() {
            @Override
            public void onLoadSuccess(Object o) {
                // A freshly loaded ad is shown immediately and never cached.
                IRewardVideoAd iRewardVideoAd = (IRewardVideoAd) o;
                callback.onMessage("load_reward_ad_success", null);
                showRewardVideo(callbackId, iRewardVideoAd);
            }

            @Override
            public void onLoadError(String tag, int errorCode, String message) {
                callback.onRoute(callbackId, 100000, errorCode + ":" + message, null);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", errorCode);
                    jsonObject.put("message", message);
                    jsonObject.put("codeId", codeId);
                    callback.onMessage("load_reward_ad_error", jsonObject);
                } catch (JSONException e) {
                }
                // Unlike the preload path, this failure is also reported to AdManager, against the
                // configured codeId with source key -1.
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(-1);
                String slotId = codeId;
                String msg = message;
                ((AdManager) manager).reportAdError(adSource, 1, slotId, null, msg);

            }
        });
    }

    /**
     * Requests a 71 by 40 dp image, converted to pixels through DrawableUtil, with the adapter's
     * codeId and params from BraraVelConfig.braraVelBusiness.
     */
    private SlotInfo buildSlotInfo() {
        SlotInfo.Builder builder = new SlotInfo.Builder();
        SlotInfo slotInfo = builder.setImgWidth(DrawableUtil.dpToPxInt(71.0F))
                .setImgHeight(DrawableUtil.dpToPxInt(40.0F))
                .codeId(codeId).extraParams(AdParamsFactory.createParams(BraraVelConfig.braraVelBusiness, new String[]{}))
                .build();
        return slotInfo;
    }

    private void showRewardVideo(final String callbackId, IRewardVideoAd ad) {
        // One object per show, shared by every callback below; isEnded starts false and is read
        // when the ad closes.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isEnded", false);
        } catch (JSONException e) {
        }
        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().showRewardAd(context, ad, new SimpleAdRewardListener() {
            @Override
            public void notifyRewardByClient() {
                super.notifyRewardByClient();
                // With the config at its default "1", the client reward notification marks the
                // video ended even before onVideoComplete; with any other value only
                // onVideoComplete sets it.
                if (TextUtils.equals("1", MiniGameConfig.getConfigString("enable_video_reward_notify_time_opt", "1"))) {
                    try {
                        jsonObject.put("isEnded", true);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                // Adds nothing to the base listener; the verify result does not touch isEnded.
                super.onRewardVerify(rewardVerify, rewardAmount, rewardName);
            }

            @Override
            public void onVideoComplete() {
                super.onVideoComplete();
                try {
                    jsonObject.put("isEnded", true);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onAdShow(View view, IRewardVideoAd iRewardVideoAd) {
                // The route's success reply waits for the SDK's show callback.
                callback.onRoute(callbackId, 0, "rewardVideoAd show", null);
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(iRewardVideoAd.getAdSourceKey());
                String slotId = iRewardVideoAd.getSlotId();
                String location = iRewardVideoAd.getSlotId();
                ((AdManager) manager).reportAdShown(adSource, 1, slotId, null, location);
            }

            @Override
            public void onAdClicked(View view, IRewardVideoAd iRewardVideoAd) {
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(iRewardVideoAd.getAdSourceKey());
                String slotId = iRewardVideoAd.getSlotId();
                String location = iRewardVideoAd.getSlotId();
                ((AdManager) manager).reportAdLoaded(adSource, 1, slotId, null, location);
            }

            @Override
            public void onAdClosed(IRewardVideoAd iRewardVideoAd) {
                super.onAdClosed(iRewardVideoAd);
                // The close event carries the shared object, so isEnded is true only if a reward
                // notification or video completion happened first.
                callback.onMessage("close_reward_ad", jsonObject);
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(iRewardVideoAd.getAdSourceKey());
                String slotId = iRewardVideoAd.getSlotId();
                // The same isEnded value is passed as the closed report's boolean; optBoolean
                // falls back to false, though the key is always set above.
                boolean jumpToStore = jsonObject.optBoolean("isEnded");
                String location = iRewardVideoAd.getSlotId();
                ((AdManager) manager).reportAdClosed(adSource, 1, slotId, null, jumpToStore, location);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // A show-time SDK error replies to the route with code 4 and is reported with the
                // fixed message "videoError" against codeId, not the ad's own slot.
                callback.onRoute(callbackId, 4, "rewardVideoAd error", null);
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(-1);
                String slotId = codeId;
                String msg = "videoError";
                ((AdManager) manager).reportAdError(adSource, 1, slotId, null, msg);
            }
        });
    }
}
