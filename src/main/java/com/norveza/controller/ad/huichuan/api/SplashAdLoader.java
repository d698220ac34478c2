/*
 * Loads splash ads along two paths: requestSplash fetches an ad to show, and preloadSplash fetches
 * ads only. Both build the same extra parameter map and call HCAdRequester with a callback object.
 * On success that object calls handleShowResponse or handlePreloadResponse, and both use
 * findSlotAds to take the ads of the slot whose slotId equals the request's app id. The show path
 * wraps only the first ad in a SplashAdController and posts work to ThreadManager, while the
 * preload path posts the whole list. downloadImages fetches one or two images and answers through
 * ImageDownloadTracker once every result is in.
 */
package com.norveza.controller.ad.huichuan.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdResponse;
import com.norveza.controller.ad.huichuan.data.HCSlotAd;
import com.norveza.controller.ad.huichuan.net.HCAdRequester;
import com.norveza.controller.ad.huichuan.utils.HCViewThreadManager;
import com.norveza.controller.ad.huichuan.view.splash.SplashAdController;
import com.belnotec.adversdk.base.ThreadManager;

import app.ads.AdLoadCallback;
import app.ads.AdRequest;
import app.callback7.ResultCallback;

import gm.AdLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import braravel.ImageCache;
import braravel.StringUtil2;

/**
 * 开屏广告加载器。
 */
public class SplashAdLoader {

    static AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * A null error is ignored; otherwise a task built from the listener and the error is posted
     * through HCViewThreadManager.
     */
    static void reportError(HCAdError error, AdLoadListener listener) {
        if (error != null) {
            HCViewThreadManager.post(new HCSplashAdNative$7(listener, error));
        }
    }

    static void handleShowResponse(
            HCAdResponse response,
            AdRequest request,
            Context context,
            AdLoadCallback callback
    ) {
        List<HCAd> ads = new ArrayList<>();
        HCAdError error = findSlotAds(response, request, ads);
        // findSlotAds returns null only after filling ads with a non-empty list, so this branch
        // always passes a non-null error.
        if (error != null || ads.isEmpty()) {
            callback.onError(error);
        } else {
            // Only the first ad of the matched slot is shown, and any others are dropped.
            HCAd slotAd = ads.get(0);
            SplashAdController splashAd = new SplashAdController(slotAd, request, context);
            // The start time is stamped when the controller is built, before the posted tasks run.
            splashAd.setStartTime(System.currentTimeMillis());
            ThreadManager.post2(1, new HCSplashAdNative$3(splashAd, context, callback));
            ThreadManager.postTask(1, new HCSplashAdNative$4(context), null, false, 3000L);
        }
    }

    static void handlePreloadResponse(
            HCAdResponse response,
            AdRequest request,
            Context context,
            AdLoadCallback callback
    ) {
        List<HCAd> ads = new ArrayList<>();
        HCAdError error = findSlotAds(response, request, ads);
        if (error != null || ads.isEmpty()) {
            callback.onError(error);
        } else {
            ThreadManager.post2(1, new HCSplashAdNative$5(context, ads, callback, request));
        }
    }

    /**
     * 批量下载所有图片。
     */
    static void downloadImages(SplashAdController splashAd, Context context, ResultCallback callback) {
        AtomicInteger count = new AtomicInteger(0);
        AtomicBoolean success = new AtomicBoolean(true);
        // Must equal the number of downloadImage calls below, or the callback never fires. With no
        // live poster URL it is 1, one image; with a poster URL it is 2, image plus poster.
        int size = StringUtil2.isEmpty(splashAd.getLivePosterUrl()) ? 1 : 2;
        ImageDownloadTracker listener = new ImageDownloadTracker(count, success, splashAd, size, callback);
        // Exactly one of the blur image or the main image is fetched, chosen by isSpecialStyle.
        if (splashAd.isSpecialStyle())
            braravel.ImageCache.downloadImage(context, splashAd.getBlurImageUrl(), listener);
        else
            ImageCache.downloadImage(context, splashAd.getImageUrl(), listener);
        // Uses the same emptiness test as size, which keeps the count and the calls in step.
        if (!StringUtil2.isEmpty(splashAd.getLivePosterUrl()))
            ImageCache.downloadImage(context, splashAd.getLivePosterUrl(), listener);
    }

    /**
     * Returns the first failure met, in this order: null response, null or empty slot list, no
     * slot matching the app id, then empty ad list. On success it replaces the contents of ads and
     * returns null, so ads is only filled when the result is null.
     */
    @Nullable
    private static HCAdError findSlotAds(HCAdResponse response, AdRequest request, @NonNull List<HCAd> ads) {
        if (response == null)
            return HCAdError.AD_RESPONSE_DATA_NULL;
        List<HCSlotAd> slots = response.slotAdList;
        if (slots == null || slots.isEmpty())
            return HCAdError.AD_RESPONSE_DATA_SLOTADLIST_NULL;
        HCSlotAd slotAd = null;
        for (HCSlotAd ad : slots) {
            // Null entries are skipped and the first slot whose slotId equals the request's app id
            // wins, so later duplicates are ignored.
            if (ad != null && TextUtils.equals(ad.slotId, request.getAppId())) {
                slotAd = ad;
                break;
            }
        }
        if (slotAd == null)
            return HCAdError.AD_RESPONSE_DATA_SLOTAD_NULL;
        if (slotAd.adList == null || slotAd.adList.isEmpty()) {
            return HCAdError.AD_RESPONSE_DATA_ADLIST_NULL;
        } else {
            ads.clear();
            ads.addAll(slotAd.adList);
            return null;
        }
    }

    /**
     * 开始获取开屏广告，并展示开屏广告。
     */
    public static void requestSplash(@NonNull AdRequest request, @NonNull AdLoadListener<SplashAdController> listener, @NonNull Context context) {
        String appKey = request == null ? "" : request.getChannel();
        HashMap<String, String> params = new HashMap<>();
        // The request's channel is sent under the key sdk_strategy_group_id.
        params.put("sdk_strategy_group_id", appKey);
        // The fifth argument is false here and true in preloadSplash; apart from it, the two
        // requests differ only in their callback object.
        HCAdRequester.request(request, request.getAppId(), request.getTimeoutMs(), request.isTestMode(), false, request.getAppKey(), params, new SplashShowCallback(request, context, listener), null);
    }

    /**
     * 开始拉取开屏广告，但不展示。
     */
    public static void preloadSplash(@NonNull Context context, @NonNull AdRequest request, @NonNull AdLoadListener<SplashAdController> listener) {
        String appKey = request == null ? "" : request.getChannel();
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_strategy_group_id", appKey);
        HCAdRequester.request(request, request.getAppId(), request.getTimeoutMs(), request.isTestMode(), true, request.getAppKey(), params, new SplashPreloadCallback(request, context, listener), null);
    }
}
