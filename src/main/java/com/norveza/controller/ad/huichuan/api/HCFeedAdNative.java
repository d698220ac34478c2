package com.norveza.controller.ad.huichuan.api;

import android.content.Context;

import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.view.feed.FeedAdLoadListener;

import app.ads.AdRequest;

/**
 * Plain stand-in for the HC ad SDK's feed ad loader. The ad server is not part of this build, so
 * every request ends with the "no data" error and no ad is delivered.
 */
public class HCFeedAdNative {

    private final Context context;

    public HCFeedAdNative(Context context) {
        this.context = context;
    }

    public void requestAd(AdRequest request, FeedAdLoadListener listener) {
        if (listener != null) {
            listener.onError(HCAdError.AD_RESPONSE_DATA_NULL.getCode(), HCAdError.AD_RESPONSE_DATA_NULL.getMessage());
        }
    }
}
