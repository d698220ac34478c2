/*
 * Loads and shows interstitial ads, reporting each outcome to the caller through the AdContext,
 * keyed by methodId, and to the AdCallback reports. onAdShow2 preloads: it reports "loaded" at
 * once if an ad is cached, and otherwise asks the BraraVel manager for one and caches it on
 * success. onAdClick takes the oldest cached ad, or loads a fresh one, and hands it to
 * showInterstitial. For ads whose source key matches AdSDKType.TT, showInterstitial hosts a
 * CustomInterstitialAdView in a non-cancelable Dialog. The shared adShowing flag blocks a second
 * show until a close callback or the dialog's dismiss clears it, and closeAd sends the close event
 * and destroys the ad.
 */
package com.uc.miniprogram.ad.braravel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bravadex.android.ad.data.InterstitialAd;
import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.listener.SimpleAdInterstitialListener;
import com.belnotec.adversdk.export.AdSDKType;
import com.uc.miniprogram.ad.views.CustomInterstitialAdView;

import java.util.ArrayList;
import java.util.List;

import app.miniprogram.MiniGameConfig;
import app.miniprogram.MiniProgramLog;
import app.ads.delegate.AdDelegateHolder;
import ad.params.AdParamsFactory;
import app.ad.core.BraraVelConfig;
import app.ad.core.AdEventListener;
import app.ad.core.AdCallback;
import adcontext.AdContext;
import adload.AdLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdProvider extends AdEventListener {

    private Context context;
    /**
     * Set to true before the manager's show call and cleared by onAdClosed or the dialog's dismiss
     * listener; while it is true, onAdClick and showInterstitial return early.
     */
    private boolean adShowing;
    /**
     * Non-null only while a TT-source ad is displayed in our dialog; the dismiss listener nulls it
     * again.
     */
    private Dialog dialog;
    private AdContext reporter;
    private AdCallback adCallback;
    private String codeId;
    /**
     * FIFO cache that only the onAdShow2 load path fills; onAdClick consumes entries from index 0.
     */
    private List<InterstitialAd> interstitialAds = new ArrayList<>();

    public InterstitialAdProvider(Context context, AdContext reporter, String codeId, AdCallback adCallback) {
        this.context = context;
        this.reporter = reporter;
        this.adCallback = adCallback;
        this.codeId = codeId;
    }

    /**
     * Requests a fixed 1080x1920 image size plus the codeId and mixed-business extra params; a new
     * SlotInfo is built for every load request.
     */
    private SlotInfo buildSlotInfo() {
        return new SlotInfo.Builder()
                .setImgWidth(1080)
                .setImgHeight(1920)
                .codeId(codeId)
                .extraParams(AdParamsFactory.createParams(BraraVelConfig.MIXED_AD_BUSINESS))
                .build();
    }

    private void showInterstitial(final String methodId, final InterstitialAd interstitialAd) {
        // Rejects the show when an ad is already up, there is no context, or the hosting Activity
        // is finishing; the caller gets no notifyResult in this case.
        if (adShowing || context == null || (context instanceof Activity && ((Activity)context).isFinishing())) {
            MiniProgramLog.logDebug("InterstitialAd show intercept");
            return;
        }
        // Stays null for sources other than TT, so the manager then receives null for both view
        // arguments.
        CustomInterstitialAdView adView = null;
        // TT ads are rendered in our own dialog
        if (interstitialAd.getAdSourceKey() == AdSDKType.TT.getSdkId()) {
            dialog = new Dialog(context);
            // Because the dialog is non-cancelable, the back key cannot close it; it is closed
            // only through the view's action 1001 path.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Resetting here lets the next show request through once the dialog is gone.
                    adShowing = false;
                    dialog = null;
                }
            });
            adView = new CustomInterstitialAdView<>(context, interstitialAd, new CustomInterstitialAdView.ActionListener() {
                @Override
                public void onAction(int action, Object obj) {
                    // Action 1001 closes the ad: closeAd reports and destroys it first, then
                    // dismiss fires the listener that clears adShowing.
                    if (action == 1001) {
                        closeAd((InterstitialAd) obj);
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(adView);
            dialog.show();
            adShowing = true;
        }
        // Set for every source, not only TT, so repeat calls are blocked from the moment the show
        // is requested rather than when onAdShow fires.
        adShowing = true;
        final CustomInterstitialAdView finalAdView = adView;
        AdDelegateHolder.getInstance().getBraraVelManager().showInterstitialAd(context, finalAdView, finalAdView, interstitialAd,
                new SimpleAdInterstitialListener() {
                    @Override
                    public void onAdShow(View contentView, InterstitialAd ad) {
                        adShowing = true;
                        // The caller gets code 0 only once the SDK confirms display; every report
                        // in this class passes the constant 5 and resolves the source name from
                        // the ad's source key.
                        reporter.notifyResult(methodId, 0, "interstitialAd show");
                        adCallback.reportAdShow(AdSourceNames.getSourceName(interstitialAd.getAdSourceKey()), 5, interstitialAd.getSlotId(), null);
                    }

                    @Override
                    public void onAdClosed(InterstitialAd ad) {
                        adShowing = false;
                        closeAd(ad);
                    }

                    @Override
                    public void onAdClicked(View contentView, InterstitialAd ad) {
                        adCallback.reportAdClick(AdSourceNames.getSourceName(ad.getAdSourceKey()), 5, ad.getSlotId(), null);
                    }
                });
    }

    @Override
    public void onAdShow2(final String methodId) {
        // Config gate: unless sgame_chaping_control is "1" (its default when unset), the call
        // fails with code 100003 and an error event carrying code -1.
        if (!TextUtils.equals("1", MiniGameConfig.getConfigParam("sgame_chaping_control", "1"))) {
            reporter.notifyResult(methodId, 100003, "-1:Interstitial Ad not support");
            try {
                reporter.sendEvent("load_interstitial_ad_error", new JSONObject().put("code", -1).put("message", "Interstitial Ad not support").put("codeId", codeId));
            } catch (JSONException e) {
                //ignore
            }
            return;
        }
        // A cached ad means no new load is needed. A call made while an earlier load is still
        // pending sees an empty cache and starts another load, so the cache can end up holding
        // several ads.
        if (interstitialAds.size() > 0) {
            reporter.notifyResult(methodId, 0, "interstitialAd loaded");
            reporter.sendEvent("load_interstitial_ad_success", null);
        } else {
            SlotInfo slotInfo = buildSlotInfo();
            AdDelegateHolder.getInstance().getBraraVelManager().loadInterstitialAd(context, slotInfo, new AdLoadListener<InterstitialAd>() {
                @Override
                public void onLoadSuccess(final InterstitialAd interstitialAd) {
                    // The only place an ad enters the cache.
                    interstitialAds.add(interstitialAd);
                    reporter.notifyResult(methodId, 0, "interstitialAd loaded");
                    reporter.sendEvent("load_interstitial_ad_success", null);
                }

                @Override
                public void onLoadError(String adType, int code, String message) {
                    reporter.notifyResult(methodId, 100003, code + ":" + message);
                    try {
                        reporter.sendEvent("load_interstitial_ad_error", buildErrorJson(code, message, codeId));
                    } catch (JSONException e) {
                        //ignore
                    }
                }
            });
        }
    }

    @Override
    public void onAdClick(final String methodId) {
        if (!TextUtils.equals("1", MiniGameConfig.getConfigParam("sgame_chaping_control", "1"))) {
            reporter.notifyResult(methodId, 100003, "-1:Interstitial Ad not support");
            try {
                reporter.sendEvent("load_interstitial_ad_error", new JSONObject().put("code", -1).put("message", "Interstitial Ad not support").put("codeId", codeId));
            } catch (JSONException e) {
                //ignore
            }
            return;
        }
        // Checked after the config gate; a call made while an ad is up is dropped with only a
        // debug log and no notifyResult.
        if (adShowing) {
            MiniProgramLog.logDebug("InterstitialAd show intercept");
            return;
        }
        // Each accepted show request logs a load report with source -1, because the actual ad
        // source is not known yet.
        adCallback.reportAdLoad(AdSourceNames.getSourceName(-1), 5, codeId, null);
        if (interstitialAds.size() > 0) {
            // Takes the oldest cached ad and removes it once it has been handed to
            // showInterstitial, so each cached ad is offered at most once.
            InterstitialAd ad = interstitialAds.get(0);
            showInterstitial(methodId, ad);
            interstitialAds.remove(ad);
        } else {
            SlotInfo slotInfo = buildSlotInfo();
            AdDelegateHolder.getInstance().getBraraVelManager().loadInterstitialAd(context, slotInfo, new AdLoadListener<InterstitialAd>() {
                @Override
                public void onLoadSuccess(final InterstitialAd interstitialAd) {
                    reporter.sendEvent("load_interstitial_ad_success", null);
                    // A freshly loaded ad goes straight to display and never enters the cache; the
                    // caller's success result comes later from onAdShow.
                    showInterstitial(methodId, interstitialAd);
                }

                @Override
                public void onLoadError(String adType, int code, String message) {
                    reporter.notifyResult(methodId, 100003, code + ":" + message);
                    try {
                        reporter.sendEvent("load_interstitial_ad_error", buildErrorJson(code, message, codeId));
                    } catch (JSONException e) {
                        //ignore
                    }
                    // Unlike the load error in onAdShow2, this path also files an AdCallback error
                    // report with the SDK message.
                    adCallback.reportAdError(AdSourceNames.getSourceName(-1), 5, codeId, null, message);
                }
            });
        }
    }

    /**
     * Always sends close_interstitial_ad with isEnded true and reports the video end as completed,
     * then has the manager destroy the ad, so it must not be shown again afterwards.
     */
    private void closeAd(InterstitialAd adSource) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("isEnded", true);
        } catch (JSONException e) {
            //ignore
        }
        reporter.sendEvent("close_interstitial_ad", eventJson);
        adCallback.reportAdVideoEnd(AdSourceNames.getSourceName(adSource.getAdSourceKey()),
                5, adSource.getSlotId(), null, true);
        AdDelegateHolder.getInstance().getBraraVelManager().destroyAd(adSource);
    }

    /**
     * Shared by both load-error callbacks; the config-gate errors build the same
     * code/message/codeId shape inline.
     */
    private JSONObject buildErrorJson(int code, String message, String codeId) throws JSONException {
        JSONObject errJson = new JSONObject();
        errJson.put("code", code);
        errJson.put("message", message);
        errJson.put("codeId", codeId);
        return errJson;
    }
}
