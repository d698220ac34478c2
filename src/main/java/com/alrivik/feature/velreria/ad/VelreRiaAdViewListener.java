/*
 * Binds a mixed-slot ad to a container view through BraraVelManager.showFeedAd and forwards its
 * click and show events to an IVelreRiaAdViewCallback. Only MixedSlotAd content with a non-empty
 * ad list is shown, using its first ad; any other content is ignored. onDestroy drops the
 * callback, after which events are still received but forwarded nowhere.
 */
package com.alrivik.feature.velreria.ad;

import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.ad.export.INativeAd;
import com.bravadex.android.ad.listener.SimpleAdFeedListener;
import com.belnotec.adversdk.ad.BraraVelManager;
import com.alrivik.common.velreria.plugin.IVelreRiaAdViewCallback;
import com.alrivik.feature.velreria.ad.data.AbsAdContent;
import com.alrivik.feature.velreria.ad.data.MixedSlotAd;

import app.context2.AppContextHolder;

import java.util.List;

import app.ads.delegate.AdDelegateHolder;

public class VelreRiaAdViewListener {

    private IVelreRiaAdViewCallback mAdViewCallback;

    public VelreRiaAdViewListener(IVelreRiaAdViewCallback adViewCallback) {
        mAdViewCallback = adViewCallback;
    }

    public void bindAdListener(ViewGroup adContainerView, AbsAdContent adContent, View clickView) {
        // Other AbsAdContent types, and null, return without binding anything.
        if (adContent instanceof MixedSlotAd) {
            MixedSlotAd braraVel = (MixedSlotAd) adContent;
            List<?> adList = braraVel.mAdList;
            if (adList == null || adList.isEmpty()) {
                return;
            }
            // The first entry is cast to INativeAd; content of another type would throw
            // ClassCastException here.
            INativeAd ad = (INativeAd) braraVel.getFirstAdContent();
            // The return value is not used; the call is made only for its side effects before
            // BraraVelManager is used.
            AdDelegateHolder.getInstance();
            BraraVelManager.getInstance().showFeedAd(AppContextHolder.getCurrentContext(), ad, adContainerView, clickView, new SimpleAdFeedListener() {
                @Override
                public void onAdClicked(View view, INativeAd ad) {
                    super.onAdClicked(view, ad);
                    // Checked on each event because onDestroy may already have cleared the
                    // callback.
                    if (mAdViewCallback != null) {
                        mAdViewCallback.onAdClick();
                    }
                }

                @Override
                public void onAdShow(View view, INativeAd ad) {
                    super.onAdShow(view, ad);
                    if (mAdViewCallback != null) {
                        mAdViewCallback.onAdShow();
                    }
                }
            });
        }
    }

    public void onDestroy() {
        // Later click or show events from a still-bound ad are then dropped by the null checks
        // above.
        mAdViewCallback = null;
    }
}
