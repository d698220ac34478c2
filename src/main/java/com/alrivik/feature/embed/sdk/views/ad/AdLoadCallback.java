package com.alrivik.feature.embed.sdk.views.ad;

import androidx.annotation.Nullable;

import app.ad.model.AdInfo;

import java.util.List;

/**
 * Reports the load outcome. The ad list may be null, so check it even when result is true.
 */
public interface AdLoadCallback {
    /**
     * 广告加载完成
     *
     * @param result 是否加载成功
     * @param ads    广告数据
     */
    void onAdsLoaded(boolean result, @Nullable List<AdInfo> ads);
}
