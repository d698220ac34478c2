package com.bravadex.android.ad.listener;

import com.bravadex.android.ad.data.NativeAd;

/**
 * @description Native 广告的业务回调接口
 */
public interface AdNativeListener extends AdListener<NativeAd> {

    /**
     * 广告加载成功后的回调<br>
     *
     * @param ad 广告数据
     */
    void onAdLoad(NativeAd ad);
}
