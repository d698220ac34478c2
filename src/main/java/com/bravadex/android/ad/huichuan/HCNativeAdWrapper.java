/*
 * Adapts one native ad from the network's SDK to the app's NativeAd model. The constructor copies
 * title, price, button text, image, action type, links and subtitles from the wrapped ad into the
 * base class fields, so getters work without touching the SDK again. showNativeAd connects the SDK
 * callbacks to the AdNativeListener and adds the ad view to a container, while the stats methods
 * report click, show and render-fail events. release drops both references, after which showing,
 * stats and the schema callback do nothing.
 */
package com.bravadex.android.ad.huichuan;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.ad.Callback;
import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.data.NativeAd;
import com.bravadex.android.ad.listener.AdNativeListener;
import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.view.feed.HCAdImage;
import com.norveza.controller.ad.huichuan.view.natives.HCNativeAdView;
import com.norveza.controller.ad.huichuan.view.natives.NativeAdWrapper;

import gm.AdInteractionListener;

import java.util.ArrayList;
import java.util.Map;

import braravel.ImageCache;
import toolkit.StringUtil;

import app.callback7.ResultCallback;

import zl.AdEvent;
import zl.AdEventReporter;

/**
 * 媒体包装实例
 */
public class HCNativeAdWrapper extends NativeAd {

    /**
     * Wrapped SDK ad, set to null by release; each method that uses it checks for null first.
     */
    @Nullable
    private NativeAdWrapper mHCNativeAd;

    @Nullable
    private AdNativeListener mAdNativeListener;

    /**
     * Cached local file path of the background image, filled lazily by getImagePath.
     */
    @Nullable
    private String mBkImagePath;

    /**
     * Relays a schema-open result to the SDK ad's ResultCallback, passing true only for a Boolean
     * true; null or any other type gives false.
     */
    private final Callback mSchemaCallback = new Callback() {
        @Override
        public void result(Object result) {
            // Does nothing once release has cleared mHCNativeAd.
            NativeAdWrapper nativeAd = mHCNativeAd;
            if (nativeAd == null) {
                return;
            }
            ResultCallback resultCallback = nativeAd.getResultCallback();
            if (resultCallback != null) {
                resultCallback.onResult(result instanceof Boolean && (Boolean) result);
            }
        }
    };

    public HCNativeAdWrapper(int sourceId, String sourceKey, NativeAdWrapper nativeAd) {
        this(sourceId, sourceKey, nativeAd, null);
    }

    public HCNativeAdWrapper(int sourceId, String sourceKey, @NonNull NativeAdWrapper nativeAd,
                             @Nullable AdNativeListener adNativeListener) {
        super(sourceId, sourceKey);
        mHCNativeAd = nativeAd;
        mAdNativeListener = adNativeListener;
        // Runs last so the wrapped ad it reads is already assigned.
        filledNativeAdContent();
    }

    private void filledNativeAdContent() {
        if (mHCNativeAd == null) {
            return;
        }
        setTitle(mHCNativeAd.getTitle());
        // 暂时使用空值替代
        setDescription("");
        setCodePrice(mHCNativeAd.getCodePrice());
        setCreativeAreaDesc(mHCNativeAd.getButtonText());
        setShowAdLogo(true);
        setAdId(mHCNativeAd.getAdId());

        // The list always holds exactly one entry; when the SDK gives no image it is an empty
        // ImageInfo rather than an empty list.
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        HCAdImage imagesBean = mHCNativeAd.getImageInfo();
        ImageInfo imageInfo = new ImageInfo();
        if (imagesBean != null) {
            imageInfo.setImageUrl(imagesBean.getImageUrl());
            imageInfo.setWidth(imagesBean.getWidth());
            imageInfo.setHeight(imagesBean.getHeight());
        }

        imageInfos.add(imageInfo);
        setImageInfos(imageInfos);
        setBkImageUrl(mHCNativeAd.getImageUrl());
        // For example, action "download" gives 1, so clicks follow clkUrl, which is set just below
        // to the download URL; any other action, or null, gives 2, the landing-page path.
        int actionType = TextUtils.equals("download", mHCNativeAd.getAction()) ? 1 : 2;
        setActionType(actionType);
        setClkUrl(mHCNativeAd.getDownloadUrl());
        setLandingPageUrl(mHCNativeAd.getTargetUrl());
        setSchema(mHCNativeAd.getScheme());
        setSubBnText(mHCNativeAd.getSubButtonText());
        setSubTitle(mHCNativeAd.getSubTitle());
    }

    @Override
    @Nullable
    public String getImagePath(@NonNull Context context) {
        // Returns the cached path once it is non-empty; an empty lookup result is not cached, so
        // the next call asks ImageCache again.
        if (StringUtil.isNotEmpty(mBkImagePath)) {
            return mBkImagePath;
        }
        // Without a background URL there is nothing to look up.
        if (StringUtil.isEmpty(getBkImageUrl())) {
            return null;
        }
        mBkImagePath = ImageCache.getCachePath(context, getBkImageUrl());
        return mBkImagePath;
    }

    @Override
    @Nullable
    public Callback getSchemaCallback() {
        return mSchemaCallback;
    }

    @Override
    public void release() {
        // After this, callbacks, showing and stats become no-ops and the wrapper no longer keeps
        // the SDK ad or listener reachable.
        mHCNativeAd = null;
        mAdNativeListener = null;
    }

    public void setAdNativeListener(@NonNull AdNativeListener adNativeListener) {
        mAdNativeListener = adNativeListener;
    }

    /**
     * 展示广告视图
     */
    public void showNativeAd(boolean canClick, @NonNull final ViewGroup container) {
        if (mHCNativeAd == null) {
            return;
        }
        // The listener is set before the view is added, and each callback reads mAdNativeListener
        // when it fires, so a later setAdNativeListener or release takes effect.
        mHCNativeAd.setListener(new AdInteractionListener() {
            @Override
            public void onAdClick() {
                if (mAdNativeListener != null) {
                    mAdNativeListener.onAdClicked(container, HCNativeAdWrapper.this);
                }
            }

            @Override
            public void onAdShow() {
                if (mAdNativeListener != null) {
                    mAdNativeListener.onAdShow(container, HCNativeAdWrapper.this);
                }
            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onAdTimeOver() {
            }

            @Override
            public void onInterceptClick(int what, Map<String, String> extra) {
                if (mAdNativeListener != null) {
                    mAdNativeListener.onAdClicked(container, HCNativeAdWrapper.this);
                }
            }

            @Override
            public void onShowError(int resultCode, String msg) {
                if (mAdNativeListener != null) {
                    mAdNativeListener.onError(resultCode, msg);
                }
            }
        });
        mHCNativeAd.addNativeView(canClick, container);
    }

    @Override
    public void statsAdClick(@NonNull Runnable hcClickRunnable) {
        if (mHCNativeAd != null) {
            // Hands the click to the SDK's ad action together with the given runnable.
            HCNativeAdView.performAdAction(mHCNativeAd.getAd(), hcClickRunnable);
        }
    }

    @Override
    public void statsAdShow() {
        if (mHCNativeAd != null) {
            HCAd ad = mHCNativeAd.getAd();
            int flag = HCNativeAdView.DEFAULT_FLAG;
            // Reports a show event for the wrapped ad with flag 2 and event type 1.
            AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
            builder.setAd(ad);
            builder.setFlag(2);
            builder.setEventType(1);
            AdEventReporter.report(builder.build());
        }
    }

    @Override
    public void statsRenderFail() {
        if (mHCNativeAd != null) {
            // Reports event type 3 carrying the render-failed error for the wrapped ad.
            AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
            builder.setAd(mHCNativeAd.getAd());
            builder.setError(HCAdError.AD_RENDER_FAILED);
            builder.setEventType(3);
            AdEventReporter.report(builder.build());
        }
    }
}
