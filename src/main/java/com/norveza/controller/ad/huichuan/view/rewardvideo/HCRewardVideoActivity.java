package com.norveza.controller.ad.huichuan.view.rewardvideo;

import android.app.Activity;
import android.os.Bundle;

import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.view.rewardvideo.view.HCRewardVideoView;

import app.ads.AdRequest;
import app.datacache.DataCacheHelper;
import app.reward.RewardAdListener;

/**
 * Full-screen host of one reward video. RewardVideoAd2 leaves the slot, the ad and the listener in
 * the shared data cache under "hcAdSlot", "hcAd" and "hcInteractionListener"; they are taken out
 * once here and handed to HCRewardVideoView, which plays the ad and finishes this activity.
 */
public class HCRewardVideoActivity extends Activity {
    private HCRewardVideoView rewardVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object adSlot = DataCacheHelper.takeCachedObject("hcAdSlot");
        Object ad = DataCacheHelper.takeCachedObject("hcAd");
        Object listener = DataCacheHelper.takeCachedObject("hcInteractionListener");
        if (!(ad instanceof HCAd)) {
            finish();
            return;
        }
        rewardVideoView = new HCRewardVideoView(this);
        if (listener instanceof RewardAdListener) {
            rewardVideoView.setRewardAdInteractionListener((RewardAdListener) listener);
        }
        rewardVideoView.bindAd(adSlot instanceof AdRequest ? (AdRequest) adSlot : null, (HCAd) ad);
        setContentView(rewardVideoView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rewardVideoView != null) {
            rewardVideoView.resumeIfPaused();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rewardVideoView != null) {
            rewardVideoView.pauseIfPlaying();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardVideoView != null) {
            rewardVideoView.destroy();
        }
    }
}
