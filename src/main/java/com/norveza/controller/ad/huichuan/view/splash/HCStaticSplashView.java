/*
 * Static-image splash view. After the base constructor builds the common layout, it adds the skip
 * button with the given countdown. For live ads it also adds a live interaction view, either above
 * the banner in the bottom layout or on its own near the bottom. Live support means
 * ad_content.support_live is "1". On first attach it tells the listener the ad was shown, reports
 * a show event, and for live ads requests anchor info. The returned video URL and uclink are
 * written into the ad content on the main thread, where clickListener later reads the uclink.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import request.AdRequestListener;

import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.net.HCAdRequester;
import com.norveza.controller.ad.huichuan.utils.AppUtils;

import gm.AdInteractionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import braravel.StringUtil2;

import org.json.JSONObject;

import app.ads.AdRequest;

import stats2.StatsProvider;

import zl.AdEvent;
import zl.AdEventReporter;

public class HCStaticSplashView extends HCBaseSplashView {

    public HCStaticSplashView(@NonNull Context context, int countdown,
                              AdInteractionListener listener, @NonNull HCAd ad, String skipPrefix, @NonNull AdRequest adSdkInfo) {
        super(context, listener, ad, skipPrefix, adSdkInfo);
        // This view never shows the Wi-Fi preload label beside the skip button.
        showSkipButton(context, countdown, false);

        HCAd hcAd = this.ad;
        if (liveInteract) {
            SplashLiveInteractView interactView = new SplashLiveInteractView(getContext(), hcAd, clickListener);
            // With a banner in bottomLayout, the view goes in at index 0 so it sits 30 dp above
            // the banner; otherwise it floats 96 dp above the bottom edge.
            if (isClickBannerExist() && getBottomLayout() != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, AppUtils.dp2px(getContext(), 142));
                int bottom = AppUtils.dp2px(context, 30);
                params.setMargins(AppUtils.dp2px(context, 24), 0, AppUtils.dp2px(context, 24), bottom);
                interactView.setLayoutParams(params);
                getBottomLayout().addView(interactView, 0);
            } else {
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, AppUtils.dp2px(getContext(), 142));
                int bottom = AppUtils.dp2px(context, 96);
                params.setMargins(AppUtils.dp2px(context, 24), 0, AppUtils.dp2px(context, 24), bottom);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                addView(interactView, params);
            }
        }
    }

    /**
     * Called by the base constructor before this class's body runs, so it relies only on ad.
     */
    @Override
    protected boolean isLiveInteract() {
        if (ad.ad_content == null) {
            return false;
        }
        return "1".equals(ad.ad_content.support_live);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keeps the show report from repeating when the view is detached and attached again.
        if (shownReported) {
            return;
        }
        shownReported = true;
        if (listener != null) {
            listener.onAdShow();
        }

        AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
        builder.setAd(ad);
        builder.setEventType(2);
        builder.setSource(1);
        AdEventReporter.report(builder.build());

        if (liveInteract) {
            // Runs only for live ads, where isLiveInteract has already required ad_content to be
            // non-null.
            HCAdRequester.requestAnchorInfo(ad.ad_content.anchor_id, adSdkInfo.getTimeoutMs(), new AdRequestListener() {
                @Override
                public void onSuccess(Object data) {
                    JSONObject info = (JSONObject) data;
                    // The ad fields are written on the main thread, where clickListener reads
                    // ucLink; the result is reported even when info is null.
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null && ad.ad_content != null) {
                                ad.ad_content.realVideoUrl = info.optString("video_url");
                                ad.ad_content.ucLink = info.optString("uclink");
                            }
                            reportLiveRequestParam(true);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable error, String message) {
                    // A failed request reports result 0 whatever links the ad already holds.
                    reportLiveRequestParam(false);
                }
            });
            if (StatsProvider.getInstance() != null) {
                Map<String, String> params = new HashMap<>();
                params.put("sdk_type", "1");
                params.put("sdk_adtype", adSdkInfo.getUserAgent());
                // 广告子类型，0：默认值，1：直播广告
                params.put("sub_type", !isLiveInteract() ? "0" : "1");
                // 广告ID
                params.put("cid", ad.ad_id);
                // 请求ID
                params.put("reqid", ad.extData.get("sid"));
            }
        }
    }

    /**
     * Reads ad_content without a null check, which holds because it is only reached for live ads.
     */
    private void reportLiveRequestParam(boolean success) {
        if (StatsProvider.getInstance() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sdk_type", "1");
        params.put("sdk_adtype", adSdkInfo.getUserAgent());
        // 广告子类型，0：默认值，1：直播广告
        params.put("sub_type", !isLiveInteract() ? "0" : "1");
        // 广告ID
        params.put("cid", ad.ad_id);
        // 请求ID
        params.put("reqid", ad.extData.get("sid"));
        // 直播请求回调结果 0:失败，1：都请求成功，2：仅ucLink，3：仅videoUrl
        int result = 0;
        boolean hasUcLink = StringUtil2.isNotEmpty(ad.ad_content.ucLink);
        boolean hasVideoUrl = StringUtil2.isNotEmpty(ad.ad_content.realVideoUrl);
        // A success that yields neither link also leaves the result at 0.
        if (success) {
            if (hasVideoUrl && hasUcLink) {
                result = 1;
            } else if (hasUcLink) {
                result = 2;
            } else if (hasVideoUrl) {
                result = 3;
            }
        }
        params.put("response_result", String.valueOf(result));
        if (StringUtil2.isNotEmpty(ad.ad_content.ucLink)) {
            // 直播url
            try {
                // UTF-8 is always supported, so the catch is not expected to run.
                params.put("live_url", URLEncoder.encode(ad.ad_content.ucLink, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
    }
}
