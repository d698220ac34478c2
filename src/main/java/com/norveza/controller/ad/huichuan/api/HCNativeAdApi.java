package com.norveza.controller.ad.huichuan.api;

import android.content.Context;

import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.view.natives.NativeAdWrapper;

import app.ads.AdRequest;
import gm.AdLoadListener;

/**
 * Plain stand-in for the HC ad SDK's native ad loader. The ad server is not part of this build, so
 * every load ends with the "no data" error and no native ad is delivered.
 */
public final class HCNativeAdApi {

    private HCNativeAdApi() {
    }

    public static void loadAd(AdRequest request, Context context, AdLoadListener<NativeAdWrapper> listener) {
        if (listener != null) {
            listener.onError(HCAdError.AD_RESPONSE_DATA_NULL.getCode(), HCAdError.AD_RESPONSE_DATA_NULL.getMessage());
        }
    }
}
