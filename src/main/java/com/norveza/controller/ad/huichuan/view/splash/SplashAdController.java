/*
 * Holds one HCAd with its request config, exposes the ad's fields and timing values, and builds
 * the splash view in showSplash. Styles "92" and "6007" get an HCVideoSplashView drawn over the
 * blur image; every other style gets an HCStaticSplashView over the main image. The timing fields
 * are plain values that callers set, and several getters share one field. getClickCallback and
 * isVideoAdPlayed return null or false until showSplash has run. setAdListener must come before
 * showSplash for the new view to receive the listener.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AdConfig2;
import app.ads.AdRequest;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdVideoAliyun;
import com.norveza.controller.ad.huichuan.utils.AdUtils;
import com.belnotec.adversdk.config.constant.SplashAdConstant;

import gm.AdInteractionListener;
import braravel.ImageCache;

/**
 * 开屏广告
 */
public class SplashAdController {

    /**
     * Stores the value from setDuration and returns it unchanged.
     */
    private long duration;
    /**
     * Returned by both getEndTime and getDownloadEndTime.
     */
    private long endTime;
    /**
     * Returned by getStartTime, getReceiveFromServiceTime and getDownloadStartTime alike.
     */
    private long startTime;

    @NonNull
    private HCAd ad;

    @NonNull
    private AdRequest config;

    /**
     * Read only inside showSplash; setting it later does not reach a view that is already built.
     */
    private AdInteractionListener adListener;

    /**
     * Null until showSplash, which replaces it on every call.
     */
    @Nullable
    private HCBaseSplashView splashView;

    /**
     * Used for the cached bitmap lookup, while the splash view itself is built with the
     * container's context.
     */
    private Context context;

    public SplashAdController(@NonNull HCAd ad, @NonNull AdRequest config, Context context) {
        this.ad = ad;
        this.config = config;
        this.context = context;
    }

    /**
     * True when the content's non-empty style matches any string from AdConfig2.getTestDevices(),
     * ignoring case; a missing ad, missing content, or a null or empty list gives false.
     */
    public static boolean isInteractStyle(@Nullable HCAd ad) {
        if (ad == null || ad.ad_content == null) {
            return false;
        }

        String style = ad.ad_content.style;
        if (TextUtils.isEmpty(style)) {
            return false;
        }

        String[] interactStyles = AdConfig2.getTestDevices();

        if (interactStyles != null && interactStyles.length > 0) {
            for (String s : interactStyles) {
                if (style.equalsIgnoreCase(s)) {
                    return true;
                }
            }
        }

        return false;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * The controller is made when the server's answer arrives, and the image download starts
     * then; both read the start time set at that moment.
     */
    public long getReceiveFromServiceTime() {
        return startTime;
    }

    public long getDownloadStartTime() {
        return startTime;
    }

    public long getDownloadEndTime() {
        return endTime;
    }

    public int getPrice() {
        return AdUtils.getBidPrice(ad);
    }

    public int getAdSourceType() {
        return ad.ad_source_type;
    }

    /**
     * Returns the key of the first InteractionStyle whose value equals can_shake; if none matches
     * or the content is null, the ad's own style is returned, which may be null.
     */
    public String getInteractionStyle() {
        String interactStyleKey = null;

        if (ad.ad_content != null) {
            String styleValue = ad.ad_content.can_shake;
            SplashAdConstant.InteractionStyle[] styles = SplashAdConstant.InteractionStyle.values();
            for (SplashAdConstant.InteractionStyle style : styles) {
                if (style.value.equals(styleValue)) {
                    interactStyleKey = style.key;
                    break;
                }
            }
        }

        return interactStyleKey != null ? interactStyleKey : ad.style;
    }

    @Nullable
    public Runnable getClickCallback() {
        // Null before showSplash; afterwards it is whatever the view returns.
        return splashView == null ? null : splashView.getClickCallback();
    }

    @NonNull
    public HCAd getAd() {
        return ad;
    }

    @Nullable
    public String getImageUrl() {
        if (ad.ad_content != null) {
            return ad.ad_content.img_1;
        }
        return null;
    }

    @Nullable
    public String getLivePosterUrl() {
        // Only a support_live of exactly "1" yields the poster; any other value, including null,
        // gives null.
        if (ad.ad_content != null && "1".equals(ad.ad_content.support_live)) {
            return ad.ad_content.live_poster_img;
        }

        return null;
    }

    public int getAdStyle() {
        return AdUtils.getAdStyle(ad);
    }

    public long getStartTime() {
        return startTime;
    }

    @Nullable
    public String getBlurImageUrl() {
        if (ad.ad_content != null) {
            return ad.ad_content.bimg_1;
        }
        return null;
    }

    @Nullable
    public String getVideoUrl() {
        // Same lookup as HCVideoSplashView.getVideoUrl: the low-definition URI of the content's
        // Aliyun video.
        if (ad.ad_content == null) {
            return null;
        }

        HCAdVideoAliyun video = ad.ad_content.getVideo1Aliyun();
        if (video != null) {
            return video.ld_video_uri;
        }

        return null;
    }

    public boolean isInteractStyleAd() {
        return isInteractStyle(ad);
    }

    /**
     * 是否是视频样式
     */
    public boolean isSpecialStyle() {
        return "92".equals(ad.style) || "6007".equals(ad.style);
    }

    public boolean isVideoAdPlayed() {
        // False before showSplash, and false whenever the view reports no playback.
        return splashView != null && splashView.isVideoAdPlayed();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAdListener(AdInteractionListener adListener) {
        this.adListener = adListener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void showSplash(ViewGroup container) {
        String bitmapUrl;
        if (isSpecialStyle()) {
            bitmapUrl = getBlurImageUrl();

            Context cont = container.getContext();

            // The default of 5 stays when show_time is empty or not an integer; e.g. "5s" makes
            // parseInt throw, and that is swallowed.
            int showTime = 5;
            if (ad.ad_content != null) {
                String showTimeStr = ad.ad_content.show_time;
                if (!TextUtils.isEmpty(showTimeStr)) {
                    try {
                        showTime = Integer.parseInt(showTimeStr);
                    } catch (Throwable ignored) {
                    }
                }
            }

            AdInteractionListener listener = adListener;

            HCAd hcAd = ad;

            //skip text
            String closeText = "跳过广告";
            // Uses the content's close_text when it is non-empty, else the default skip label.
            if (hcAd.ad_content != null && !TextUtils.isEmpty(hcAd.ad_content.close_text)) {
                closeText = ad.ad_content.close_text;
            }

            AdRequest config = this.config;

            splashView = new HCVideoSplashView(cont, showTime, listener, hcAd, closeText, config);
        } else {
            // Non-video styles use img_1 rather than the blur image.
            bitmapUrl = getImageUrl();
            Context cont = container.getContext();

            int showTime = 5;
            if (ad.ad_content != null) {
                String showTimeStr = ad.ad_content.show_time;
                if (!TextUtils.isEmpty(showTimeStr)) {
                    try {
                        showTime = Integer.parseInt(showTimeStr);
                    } catch (Throwable ignored) {
                    }
                }
            }

            AdInteractionListener listener = adListener;

            HCAd hcAd = ad;

            //skip text
            String closeText = "跳过广告";
            if (hcAd.ad_content != null && !TextUtils.isEmpty(hcAd.ad_content.close_text)) {
                closeText = ad.ad_content.close_text;
            }

            AdRequest config = this.config;

            splashView = new HCStaticSplashView(cont, showTime, listener, hcAd, closeText, config);
        }

        // bitmapUrl is null when ad_content is missing, and that null is passed to getCachedBitmap
        // as is.
        splashView.setBitmapDrawable(ImageCache.getCachedBitmap(context, bitmapUrl));
        // Each call adds a new view to the container; an earlier one is not removed here.
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isLiveSupported() {
        // Same test that getLivePosterUrl uses.
        return ad.ad_content != null && "1".equals(ad.ad_content.support_live);
    }
}
