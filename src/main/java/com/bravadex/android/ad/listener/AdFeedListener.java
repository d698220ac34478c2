package com.bravadex.android.ad.listener;

import android.view.View;

import com.bravadex.android.ad.export.INativeAd;

/**
 * Feed ad callbacks; onResult means data loaded, not shown, so display waits for onAdShow.
 */
interface AdFeedListener extends AdListener<INativeAd> {

    /**
     * 广告数据加载成功回调.<br>
     * 此时并非广告曝光状态，开发者不可在此做广告数据结果展示。开发者需要实现{@link #onAdShow(View, INativeAd)}这个展示回调。
     *
     * @param ad 广告数据
     */
    void onResult(INativeAd ad);

    /**
     * 广告开始曝光时需要回调此方法。<br>
     * 推荐方式：onResult回调中 去加载广告 - 广告加载成功回调中 调用 notifyStartShowAd 开始曝光 - onAdShow回调中 判定曝光成功（曝光时长和可见度达标）后进行下一步 rebindDislike（支持dislike时）<br>
     *
     * @param iNativeAd 广告数据
     */
    void notifyStartShowAd(INativeAd iNativeAd);

    /**
     * 当满足一定曝光条件时，回调此接口。<br>
     *
     * @param view 展示的view
     * @param nad  广告数据
     */
    void onAdShow(View view, INativeAd nad);

    /**
     * 广告曝光失败回调，如广告服务返回展示当外部Activity堆栈处于destroy状态等情况导致展示失败
     * 业务层需要释放资源 并且不应该在此次展示失败中回调关注方法{@link #onAdShow(View, INativeAd)}
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    void onAdExposureFailed(int errorCode, String message);


    /**
     * 下载状态变更回调
     */
    @Override
    void onDownloadStatusChanged(int status);
}
