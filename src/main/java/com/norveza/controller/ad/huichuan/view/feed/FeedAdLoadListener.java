/*
 * Callback that hands over a batch of loaded feed ads; it also extends RewardAdErrorListener.
 */
package com.norveza.controller.ad.huichuan.view.feed;

import app.reward.RewardAdErrorListener;

import java.util.List;

public interface FeedAdLoadListener extends RewardAdErrorListener {

    void onFeedAdLoad(List<FeedAd2> ads);

}
