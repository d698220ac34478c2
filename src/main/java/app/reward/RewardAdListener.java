/*
 * Extends the error callback with the reward video lifecycle: show and click carry the HCAd, while
 * close, playback completion and reward take no arguments.
 */
package app.reward;

import com.norveza.controller.ad.huichuan.data.HCAd;

public interface RewardAdListener extends RewardAdErrorListener {

    /**
     * 激励视频广告打开
     */
    void onAdShow(HCAd hcAd);

    /**
     * 激励视频广告关闭
     */
    void onAdClose();

    /**
     * 激励视频点击
     */
    void onAdClick(HCAd hcAd);

    /**
     * 激励视频播放完成
     */
    void onVideoComplete();

    /**
     * 激励视频广告奖励回调
     */
    void onReward();

}
