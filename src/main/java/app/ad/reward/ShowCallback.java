package app.ad.reward;

import com.elravo.api.RewardedVideoAd;

/**
 * Result of a fetch: an ad ready to be shown, or the error code of the failed fetch.
 */
public interface ShowCallback {
    void onReady(RewardedVideoAd ad);

    void onError(int errorCode);
}
