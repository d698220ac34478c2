package com.norveza.controller.ad.huichuan.api;

import com.norveza.controller.ad.huichuan.constant.HCAdError;

import app.ads.AdRequest;
import app.reward.RewardVideoLoadListener;

/**
 * Plain stand-in for the HC ad SDK's reward video loader. The ad server is not part of this build,
 * so every load ends with the "no data" error and no video is delivered.
 */
public class HCRewardVideoAdNative {

    public HCRewardVideoAdNative() {
    }

    public void loadAd(AdRequest request, RewardVideoLoadListener listener) {
        if (listener != null) {
            listener.onError(HCAdError.AD_RESPONSE_DATA_NULL.getCode(), HCAdError.AD_RESPONSE_DATA_NULL.getMessage());
        }
    }
}
