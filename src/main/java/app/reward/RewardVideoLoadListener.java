/*
 * Load callback for reward video ads: on success it delivers a list of RewardVideoAd2 objects, and
 * errors arrive through onError.
 */
package app.reward;

import androidx.annotation.UiThread;

import java.util.List;

public interface RewardVideoLoadListener extends RewardAdErrorListener {
    /**
     * 广告加载成功
     *
     * @param ads 广告
     */
    @UiThread
    void onRewardVideoAdLoad(List<RewardVideoAd2> ads);

}
