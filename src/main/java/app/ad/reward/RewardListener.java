package app.ad.reward;

import com.elravo.api.RewardedVideoAd;

/**
 * Events of one ad slot (app key + slot key), from the request to the close; closed tells whether
 * the reward was earned.
 */
public interface RewardListener {
    void onRequest(String appKey, String slotKey);

    void onShown(String appKey, String slotKey, RewardedVideoAd ad);

    void onClicked(String appKey, String slotKey, RewardedVideoAd ad);

    void onVideoEnd(String appKey, String slotKey);

    void onRewarded(String appKey, String slotKey);

    void onClosed(String appKey, String slotKey, boolean rewarded, RewardedVideoAd ad);
}
