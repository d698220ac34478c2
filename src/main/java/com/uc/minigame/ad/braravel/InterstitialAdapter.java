/*
 * Bridges interstitial ads between a JS route and the BraraVelManager SDK, answering through
 * JsCallback route replies and message events. registerRoute only preloads: it either confirms an
 * ad already in interstitialAds or loads one into it. unregisterRoute shows: it takes the first
 * cached ad, or loads one and shows it at once. Both first check the "sgame_chaping_control"
 * config and reject with code 100003 unless it equals "1", which is its default. The showing flag,
 * set when showInterstitial starts and cleared on close or dialog dismiss, stops a second show
 * while one is on screen.
 */
package com.uc.minigame.ad.braravel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bravadex.android.ad.data.InterstitialAd;
import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.listener.SimpleAdInterstitialListener;
import com.belnotec.adversdk.ad.BraraVelManager;
import com.belnotec.adversdk.export.AdSDKType;
import com.uc.minigame.ad.AdManager;
import com.uc.minigame.ad.views.CustomInterstitialAdView;
import com.uc.webview.export.extension.JSInterface;
import ad.base.AdContext;
import ad.base.JsRouteRegistrar;
import ad.base.BraraVelConfig;
import ad.bridge.JsCallback;
import ad.params.AdParamsFactory;
import app.ads.delegate.AdDelegateHolder;
import app.util9.MiniGameConfig;
import app.util9.MiniGameLog;
import adload.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:
 * 插屏广告适配器
 *
 */
public class InterstitialAdapter extends JsRouteRegistrar {
    /**
     * Ads loaded by registerRoute and not yet shown; unregisterRoute takes index 0 first, so ads
     * leave in the order they arrived.
     */
    private List<InterstitialAd> interstitialAds = new ArrayList<>();
    private Context context;
    private JsCallback callback;
    private AdContext adManager;
    /**
     * True from the start of showInterstitial until onAdClosed or the dialog's dismiss listener
     * clears it; both unregisterRoute and showInterstitial refuse to show while it is set.
     */
    private boolean showing;
    /**
     * Created only for ads whose source key matches AdSDKType.TT, and reset to null when that
     * dialog is dismissed.
     */
    private Dialog dialog;
    private String codeId;

    public InterstitialAdapter(Context context, JsCallback callback, String codeId, AdContext manager) {
        this.context = context;
        this.callback = callback;
        this.adManager = manager;
        this.codeId = codeId;
    }

    @Override
    public void registerRoute(String routeId, JSInterface.JSRoute route) {
        final String callbackId = routeId;
        // A missing config key yields the default "1", so interstitials stay enabled unless the
        // config holds some other value; rejection sends both a route error and a
        // "load_interstitial_ad_error" event with code -1.
        if (!TextUtils.equals("1", MiniGameConfig.getConfigString("sgame_chaping_control", "1"))) {
            callback.onRoute(callbackId, 100003, "-1:Interstitial Ad not support", null);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1);
                jsonObject.put("message", "Interstitial Ad not support");
                jsonObject.put("codeId", codeId);
                callback.onMessage("load_interstitial_ad_error", jsonObject);
            } catch (JSONException e) {
            }
            return;
        }
        // A cached ad satisfies the preload without a new SDK request, so the list only gains an
        // ad when it was empty at call time.
        if (interstitialAds.size() > 0) {
            callback.onRoute(callbackId, 0, "interstitialAd loaded", null);
            callback.onMessage("load_interstitial_ad_success", null);
            return;
        }
        SlotInfo slotInfo = buildSlotInfo();
        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().loadInterstitialAd(context, slotInfo, new AdLoadListener() {
            @Override
            public void onLoadSuccess(Object o) {
                InterstitialAd interstitialAd = (InterstitialAd) o;
                // Kept for a later show call instead of being shown now.
                interstitialAds.add(interstitialAd);
                callback.onRoute(callbackId, 0, "interstitialAd loaded", null);
                callback.onMessage("load_interstitial_ad_success", null);
            }

            @Override
            public void onLoadError(String tag, int errorCode, String message) {
                // The route error text joins the SDK code and message, so errorCode 20001 with
                // message "no fill" gives "20001:no fill".
                callback.onRoute(callbackId, 100003, errorCode + ":" + message, null);
                try {
                    callback.onMessage("load_interstitial_ad_error", buildErrorJson(errorCode, message));
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public void unregisterRoute(final String routeId, JSInterface.JSRoute route) {
        final String callbackId = routeId;
        if (!TextUtils.equals("1", MiniGameConfig.getConfigString("sgame_chaping_control", "1"))) {
            callback.onRoute(callbackId, 100003, "-1:Interstitial Ad not support", null);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1);
                jsonObject.put("message", "Interstitial Ad not support");
                jsonObject.put("codeId", codeId);
                callback.onMessage("load_interstitial_ad_error", jsonObject);
            } catch (JSONException e) {
            }
            return;
        }
        // A show already in progress drops this request with only a log line; the route gets no
        // reply.
        if (showing) {
            MiniGameLog.debug("InterstitialAd show intercept");
            return;
        }
        AdContext manager = adManager;
        String adSource = AdSdkNames.getSdkName(-1);
        // The request is reported before the cache check, so every show call that passes the two
        // guards counts once, with the value 5 that all reports in this adapter pass.
        String location = codeId;
        ((AdManager) manager).reportAdRequest(adSource, 5, location, null);
        // The cached ad is handed to showInterstitial and then removed from the list, even if
        // showInterstitial declines to show it.
        if (interstitialAds.size() > 0) {
            InterstitialAd ad = interstitialAds.get(0);
            showInterstitial(callbackId, ad);
            interstitialAds.remove(ad);
            return;
        }
        SlotInfo slotInfo = buildSlotInfo();
        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().loadInterstitialAd(context, slotInfo, new AdLoadListener() {
            @Override
            public void onLoadSuccess(Object o) {
                // A freshly loaded ad goes straight to showInterstitial and never enters the
                // cache.
                InterstitialAd interstitialAd = (InterstitialAd) o;
                callback.onMessage("load_interstitial_ad_success", null);
                showInterstitial(callbackId, interstitialAd);
            }

            @Override
            public void onLoadError(String tag, int errorCode, String message) {
                // Unlike the preload path, a failed load here is also reported to AdManager as an
                // ad error.
                callback.onRoute(callbackId, 100003, errorCode + ":" + message, null);
                try {
                    callback.onMessage("load_interstitial_ad_error", buildErrorJson(errorCode, message));
                } catch (JSONException e) {
                }
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(-1);
                String location = codeId;
                String msg = message;
                ((AdManager) manager).reportAdError(adSource, 5, location, null, msg);
            }
        });
    }

    /**
     * Uses a fixed 1080 by 1920 image size, the adapter's codeId, and extra params built from
     * BraraVelConfig.braraVelBusiness with an empty argument array.
     */
    private SlotInfo buildSlotInfo() {
        SlotInfo.Builder builder = new SlotInfo.Builder();
        SlotInfo slotInfo = builder.setImgWidth(1080)
                .setImgHeight(1920).codeId(codeId)
                .extraParams(AdParamsFactory.createParams(BraraVelConfig.braraVelBusiness, new String[]{}))
                .build();
        return slotInfo;
    }

    /**
     * Payload of "load_interstitial_ad_error": the SDK error code and message plus this adapter's
     * codeId.
     */
    private JSONObject buildErrorJson(int errorCode, String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", errorCode);
        jsonObject.put("message", msg);
        jsonObject.put("codeId", codeId);
        return jsonObject;
    }

    private void showInterstitial(final String callbackId, final InterstitialAd ad) {
        CustomInterstitialAdView customInterstitialAdView = null;
        // Passes only when nothing is showing, the context is non-null, and the context is either
        // not an Activity or an Activity that is not finishing; otherwise the show is dropped with
        // no route reply.
        if (!(!showing && context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing()))) {
            MiniGameLog.debug("InterstitialAd show intercept");
            return;
        }
        // TT-sourced ads are wrapped in a non-cancelable Dialog holding a
        // CustomInterstitialAdView, so the back key cannot dismiss it and only the view's close
        // action 1001 does.
        if (ad.getAdSourceKey() == AdSDKType.TT.getSdkId()) {
            dialog = new Dialog(context);
            dialog.setCancelable(false);
            // Dismissal resets showing and the dialog field so the next show can proceed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showing = false;
                    InterstitialAdapter.this.dialog = null;
                }
            });
            customInterstitialAdView = new CustomInterstitialAdView(context, ad, new CustomInterstitialAdView.OnAdActionListener() {
                @Override
                public void onAction(int action, Object obj) {
                    // 1001: close action from the custom view
                    if (action == 1001) {
                        // closeInterstitial runs before dismiss, so JS gets the close event and
                        // the ad is destroyed before the dismiss listener clears showing.
                        closeInterstitial((InterstitialAd) obj);
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(customInterstitialAdView);
            dialog.show();
            showing = true;
        }
        // Set for both paths; for non-TT ads customInterstitialAdView is still null here.
        showing = true;
        CustomInterstitialAdView customInterstitialAdView3 = customInterstitialAdView;
        AdDelegateHolder.getInstance();
        // The same custom view fills both view arguments; both are null when the ad is not
        // TT-sourced.
        BraraVelManager.getInstance().showInterstitialAd(context, customInterstitialAdView3, customInterstitialAdView3, ad, new SimpleAdInterstitialListener() {
            @Override
            public void onAdShow(View view, InterstitialAd interstitialAd) {
                // The route's success reply is sent only when the SDK reports the ad shown, not
                // when the show was requested.
                showing = true;
                callback.onRoute(callbackId, 0, "interstitialAd show", null);
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(ad.getAdSourceKey());
                String slotId = ad.getSlotId();
                String location = ad.getSlotId();
                ((AdManager) manager).reportAdShown(adSource, 5, slotId, null, location);
            }

            @Override
            public void onAdClicked(View view, InterstitialAd interstitialAd) {
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(interstitialAd.getAdSourceKey());
                String slotId = interstitialAd.getSlotId();
                String location = interstitialAd.getSlotId();
                ((AdManager) manager).reportAdLoaded(adSource, 5, slotId, null, location);
            }

            @Override
            public void onAdClosed(InterstitialAd interstitialAd) {
                // Clears showing, then sends the close event, reports the close and destroys the
                // ad through closeInterstitial.
                showing = false;
                closeInterstitial(interstitialAd);
            }
        });
    }

    /**
     * Sends "close_interstitial_ad" with isEnded true, reports the close with true, and then has
     * the SDK destroy the ad, so it must not be shown again.
     */
    private void closeInterstitial(InterstitialAd interstitialAd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isEnded", true);
        } catch (JSONException e) {
        }
        callback.onMessage("close_interstitial_ad", jsonObject);
        AdContext manager = adManager;
        String adSource = AdSdkNames.getSdkName(interstitialAd.getAdSourceKey());
        String slotId = interstitialAd.getSlotId();
        String location = interstitialAd.getSlotId();
        ((AdManager) manager).reportAdClosed(adSource, 5, slotId, null, true, location);

        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().destroyAd(interstitialAd);
    }
}
