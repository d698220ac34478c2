package com.bravadex.android.ad.listener;

import com.bravadex.android.ad.export.IRewardVideoAd;

/**
 * @description 激励视频广告业务回调接口
 */
public interface AdRewardListener extends AdListener<IRewardVideoAd> {

    /**
     * 广告加载成功后的回调<br>
     *
     * @param ad 广告数据
     */
    void onAdLoad(IRewardVideoAd ad);

    /**
     * 是否过了视频播放完成阶段后关闭广告，是为true，否为false.
     *
     * @param valid      对应播放完成流程，是为true,否为false
     * @param amount     广告配置的原立即奖励值
     * @param rewardName 广告配置的奖励名称
     */
    void onRewardVerify(boolean valid, float amount, String rewardName);

    /**
     * 当前激励视频播放完成
     */
    void onVideoComplete();

    /**
     * 当前激励视频被跳过
     */
    void onSkippedVideo();

    /**
     * 该方法联合 {@link #onSkippedVideo()} 和 {@link #onVideoComplete()} 方法
     * 当用户接收此次广告回调时，具有积分的意义。
     */
    void notifyRewardByClient();
}
