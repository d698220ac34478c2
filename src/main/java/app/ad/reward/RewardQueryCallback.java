package app.ad.reward;

import org.json.JSONObject;

/**
 * Result of a rewards query for a slot: the rewards granted, or the error code of the failed query.
 */
public interface RewardQueryCallback {
    void onRewards(JSONObject rewards);

    void onError(int errorCode);
}
