package com.bravadex.android.ad.listener;

import androidx.annotation.UiThread;

import java.util.List;

/**
 * 广告预加载回调
 */
public interface IAdPreloadListener<T> {

    /**
     * 加载成功
     *
     * @param ads 广告列表
     */
    void onAdLoaded(List<T> ads);

    /**
     * 加载错误
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    @UiThread
    void onError(int errCode, String errMsg);
}
