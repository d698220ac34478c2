/*
 * Binds an ad container's views to click and show handling for one feed ad. bindClickViews finds
 * or adds an EmptyView in the container, replaces its click listeners with new ones, and gives it
 * a ClickBindingCallback. Each new listener resolves the click through AdClickHandler and then
 * notifies the interaction listener. The EmptyView later calls reportShow and the listener's
 * onAdShow when the container is exposed.
 */
package com.norveza.controller.ad.huichuan.view.feed.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ads.AdConfig2;
import app.ads.AdRequest;
import app.log.DebugLog2;
import app.reward.DownloadListener2;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.utils.AdTrackingUtils;
import com.norveza.controller.ad.huichuan.view.feed.FeedAd2;
import gm.AdClickHandler;
import zl.AdEvent;
import zl.AdEventReporter;

import java.util.List;

public class FeedAdEventHandler {

    /**
     * Package-private so that EmptyView can pass this ad to onAdShow.
     */
    FeedAd2 feedAd;

    /**
     * Cast to Activity when a click is handled, so it must be an Activity context.
     */
    private Context context;

    private HCAd ad;

    private AdRequest adSettings;

    private DownloadListener2 trackingListener;

    public FeedAdEventHandler(Context context, FeedAd2 feedAd, AdRequest adSettings, HCAd ad) {
        this.context = context;
        this.adSettings = adSettings;
        this.ad = ad;
        this.feedAd = feedAd;
    }

    /**
     * Carries the handler and listener to EmptyView, whose callback interface has no methods of
     * its own.
     */
    static class ClickBindingCallback implements EmptyView.EmptyViewCallback {
        FeedAdEventHandler owner;
        FeedAd2.FeedAdInteractionListener listener;

        public ClickBindingCallback(FeedAdEventHandler adEventHandler, FeedAd2.FeedAdInteractionListener listener) {
            this.owner = adEventHandler;
            this.listener = listener;
        }
    }

    public void setTrackingListener(DownloadListener2 trackingListener) {
        this.trackingListener = trackingListener;
    }

    private String getClickUrl(String appId, String adSource) {
        // The weak proxy is made from the current tracking listener on each click, so a listener
        // set after binding is still used.
        return AdClickHandler.handleAdClick((Activity) context,
                ad,
                null,
                AdTrackingUtils.createWeakProxy(trackingListener),
                null,
                appId,
                adSource,
                null,
                false);
    }

    /**
     * Called by EmptyView once the container is exposed; the event carries the ad and fixed type
     * codes.
     */
    void reportShow() {
        AdEvent.AdEventBuilder adEventBuilder = new AdEvent.AdEventBuilder();
        adEventBuilder.setAd(ad);
        adEventBuilder.setSubType(2);
        adEventBuilder.setEventType(1);
        AdEventReporter.report(adEventBuilder.build());
    }

    public void bindClickViews(final ViewGroup nativeExpressAdView, final List<View> clickViewList, List<View> creativeViewList, final FeedAd2.FeedAdInteractionListener listener, @NonNull final String adSource) {
        EmptyView emptyView = null;

        // Reusing the first EmptyView child keeps one tracker per container when the same layout
        // is bound again.
        for (int i = 0; i < nativeExpressAdView.getChildCount(); i++) {
            View childView = nativeExpressAdView.getChildAt(i);
            if (childView instanceof EmptyView) {
                emptyView = (EmptyView) childView;
                break;
            }
        }
        if (emptyView == null) {
            emptyView = new EmptyView(this.context, nativeExpressAdView);
            // Only a newly created marker gets its ad type here; a reused one keeps the type it
            // already had.
            emptyView.setAdType(1);
            nativeExpressAdView.addView(emptyView);
        }

        // Listeners from the previous binding are removed before the new lists are stored, so only
        // the latest lists respond.
        emptyView.clearClickListeners();
        emptyView.setRefClickViews(clickViewList);
        emptyView.setRefCreativeViews(creativeViewList);

        emptyView.bindClickListeners(clickViewList,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // A null adSettings passes a null app ID; the click URL is resolved before
                        // the listener is told.
                        String clickUrl = FeedAdEventHandler.this
                                .getClickUrl(adSettings != null ? adSettings.getAppId() : null,
                                        adSource);
                        if (listener != null) {
                            listener.onAdClicked(v, clickUrl, FeedAdEventHandler.this.feedAd);
                        }
                        if (AdConfig2.isDebugMode()) {
                            DebugLog2.trace("ViewForInteractionHandler", "【HC】【Feed】clickViewList onClick");
                        }
                    }
                });

        // Creative views get the same click handling but report through onAdCreativeClick; a null
        // creative list binds nothing.
        emptyView.bindClickListeners(creativeViewList,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        String clickUrl = FeedAdEventHandler.this
                                .getClickUrl(adSettings != null ? adSettings.getAppId() : null,
                                        adSource);
                        if (listener != null) {
                            listener.onAdCreativeClick(v, clickUrl, FeedAdEventHandler.this.feedAd);
                        }
                        if (AdConfig2.isDebugMode()) {
                            DebugLog2.trace("ViewForInteractionHandler", "【HC】【Feed】creativeViewList onClick");
                        }
                    }
                });

        // Set last, replacing any callback from a previous binding, so a later show is reported
        // for this handler and listener.
        emptyView.setCallBack(new ClickBindingCallback(this, listener));
    }
}
