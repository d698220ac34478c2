/*
 * Adapts a splash ad controller from the network's SDK to the app's AbstractSplashAd model. Most
 * getters read through to the controller or its HCAd, turning string fields into numbers and
 * falling back to 0, null or "-1" when the controller, the ad or a parse is missing. The
 * constructor adds a slide-range stat for slide-unlock styles. showSplashAdView forwards each SDK
 * interaction callback to the AdSplashListener before asking the controller to show the splash in
 * the given group.
 */
package com.bravadex.android.ad.huichuan;

import android.graphics.Point;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.ad.data.AbstractSplashAd;
import com.bravadex.android.ad.export.AdnType;
import com.bravadex.android.ad.listener.AdSplashListener;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.view.splash.SplashAdController;
import com.belnotec.adversdk.config.constant.SplashAdConstant;

import gm.AdInteractionListener;

import java.util.HashMap;
import java.util.Map;

import hcconfig.HCConfig;

public class HCSplashAdWrapper extends AbstractSplashAd {
    private final SplashAdController mSplashAd;
    private AdSplashListener mAdSplashListener;
    /**
     * Extra stats for reporting; stays null unless the ad uses a slide-unlock style.
     */
    private HashMap<String, String> mExtraStat;

    public HCSplashAdWrapper(int sourceId, String sourceKey, SplashAdController splashAd) {
        this(sourceId, sourceKey, splashAd, null);
    }

    public HCSplashAdWrapper(int sourceId, String sourceKey, @NonNull SplashAdController splashAd, AdSplashListener adSplashListener) {
        super(sourceId, sourceKey);
        this.mSplashAd = splashAd;
        this.mAdSplashListener = adSplashListener;
        // getAdStyle reads mSplashAd, so this check must follow the assignment above; either
        // slide-unlock direction records the configured slide threshold as text under
        // splash_slither_range.
        if (SplashAdConstant.InteractionStyle.SLIDE_UNLOCK_HORIZONTAL.key.equals(getAdStyle()) ||
                SplashAdConstant.InteractionStyle.SLIDE_UNLOCK_VERTICAL.key.equals(getAdStyle())) {
            if (mExtraStat == null) {
                mExtraStat = new HashMap<>();
            }
            mExtraStat.put("splash_slither_range", String.valueOf(HCConfig.getSlideUnlockThreshold()));
        }
    }

    @Override
    public long getAdDownloadEndTime() {
        return mSplashAd == null ? 0 : mSplashAd.getDownloadEndTime();
    }

    @Override
    public long getAdDownloadStartTime() {
        return mSplashAd == null ? 0 : mSplashAd.getDownloadStartTime();
    }

    @Override
    public long getAdEndTimeStampMs() {
        if (mSplashAd != null) {
            HCAd ad = mSplashAd.getAd();
            if (ad != null) {
                try {
                    // The ad stores seconds as text, so "12" becomes 12000 ms; null or non-numeric
                    // text falls through to 0.
                    long timeLong = Long.parseLong(ad.end_timestamp);
                    return timeLong * 1000L;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    @Override
    public String getAdPreloadType() {
        if (mSplashAd != null) {
            HCAd ad = mSplashAd.getAd();
            if (ad != null) {
                return ad.preload_type;
            }
        }
        // "-1" is returned only when there is no controller or ad; an ad's own null preload_type
        // is passed through as null.
        return "-1";
    }

    @Override
    public long getAdReceiveFromServiceTime() {
        return mSplashAd == null ? 0 : mSplashAd.getReceiveFromServiceTime();
    }

    @Nullable
    @Override
    public String getAdSid() {
        if (mSplashAd == null) {
            return null;
        }
        // The sid comes from the ad's extData map, and the result is null if any step on the way
        // is missing.
        HCAd ad = mSplashAd.getAd();
        if (ad == null) {
            return null;
        }
        Map<String, String> extDataMap = ad.extData;
        return extDataMap == null ? null : extDataMap.get("sid");
    }

    @Override
    public int getAdSourceType() {
        return mSplashAd.getAdSourceType();
    }

    @Override
    public long getAdStartTimeStampMs() {
        if (mSplashAd != null) {
            HCAd ad = mSplashAd.getAd();
            if (ad != null) {
                try {
                    // Same seconds-to-milliseconds conversion as the end time, with 0 for a
                    // missing or bad value.
                    long timeLong = Long.parseLong(ad.start_timestamp);
                    return timeLong * 1000L;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    @Nullable
    @Override
    public String getAdStyle() {
        if (mSplashAd == null) {
            return null;
        }
        return mSplashAd.getInteractionStyle();
    }

    @Override
    public AdnType getAdnType() {
        return AdnType.huichuan;
    }

    @Nullable
    @Override
    public Point getBkImageSize() {
        if (mSplashAd != null) {
            HCAd ad = mSplashAd.getAd();
            // The size comes from the first image's width and height strings, so "1080" and "1920"
            // give Point(1080, 1920); if either fails to parse, null is returned.
            if (ad != null && ad.ad_content != null) {
                try {
                    int width = Integer.parseInt(ad.ad_content.img_1_width);
                    int height = Integer.parseInt(ad.ad_content.img_1_height);
                    return new Point(width, height);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public int getCPMPrice() {
        // Both price getters read the same controller price; getCodePrice returns it widened to
        // float.
        return mSplashAd.getPrice();
    }

    @Override
    public String getCPMPriceTag() {
        return null;
    }

    @Override
    public Runnable getClickCallback() {
        return mSplashAd == null ? null : mSplashAd.getClickCallback();
    }

    @Override
    public Object getClickObject() {
        return null;
    }

    @Override
    public float getCodePrice() {
        return mSplashAd.getPrice();
    }

    @Nullable
    @Override
    public Map<String, String> getExtraStat() {
        // Null for ads without a slide-unlock style.
        return mExtraStat;
    }

    public SplashAdController getSplashAd() {
        return mSplashAd;
    }

    @Override
    public boolean isFullScreen() {
        // Full screen whenever the controller reports an interactive-style ad.
        return mSplashAd.isInteractStyleAd();
    }

    @Override
    public boolean isVideoAdPlayed() {
        if (mSplashAd == null) {
            return false;
        }
        return mSplashAd.isVideoAdPlayed();
    }

    public void setAdSplashListener(AdSplashListener mAdSplashListener) {
        this.mAdSplashListener = mAdSplashListener;
    }

    @Override
    public void showSplashAdView(final ViewGroup viewGroup) {
        if (mSplashAd == null) {
            return;
        }
        // Each callback reads mAdSplashListener when it fires, so calling setAdSplashListener
        // after showing still redirects events, and a null listener drops them.
        mSplashAd.setAdListener(new AdInteractionListener() {
            @Override
            public void onAdClick() {
                if (mAdSplashListener != null) {
                    mAdSplashListener.onAdClicked(viewGroup, HCSplashAdWrapper.this);
                }
            }

            @Override
            public void onAdShow() {
                if (mAdSplashListener != null) {
                    mAdSplashListener.onAdShow(viewGroup, HCSplashAdWrapper.this);
                }
            }

            @Override
            public void onAdSkip() {
                if (mAdSplashListener != null) {
                    mAdSplashListener.onAdSkipped(HCSplashAdWrapper.this);
                }
            }

            @Override
            public void onAdTimeOver() {
                if (mAdSplashListener != null) {
                    mAdSplashListener.onAdTimeOver(HCSplashAdWrapper.this);
                }
            }

            @Override
            public void onInterceptClick(int what, Map<String, String> extra) {
                // Passes the click code and extra map through unchanged, unlike the other
                // callbacks, which pass this wrapper.
                if (mAdSplashListener != null) {
                    mAdSplashListener.onInterceptClick(what, extra);
                }
            }

            @Override
            public void onShowError(int resultCode, String msg) {
                if (mAdSplashListener != null) {
                    mAdSplashListener.onError(resultCode, msg);
                }
            }
        });
        // The splash is shown only after the listener is in place.
        mSplashAd.showSplash(viewGroup);
    }

    @Override
    public boolean supportLive() {
        // Without a controller, live is reported as unsupported.
        return mSplashAd != null && mSplashAd.isLiveSupported();
    }
}
