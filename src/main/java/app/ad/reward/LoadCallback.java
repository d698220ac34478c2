package app.ad.reward;

import com.elravo.api.RewardedVideoAd;

/**
 * Result of asking RewardedVideoManager to show an ad: the ad that was shown, or why none was.
 */
public interface LoadCallback {
    void onLoaded(String appKey, String slotKey, RewardedVideoAd ad);

    void onError(int errorCode, int errorSubCode, String errorMsg);
}
