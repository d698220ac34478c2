/*
 * Gives every AdRewardListener callback, including those inherited from AdListener, an empty body,
 * so subclasses override only the reward, video or error events they care about.
 */
package com.bravadex.android.ad.listener;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravadex.android.ad.data.AdApkInfo;
import com.bravadex.android.ad.export.IRewardVideoAd;

public class SimpleAdRewardListener implements AdRewardListener {

    @Override
    public void onAdLoad(IRewardVideoAd ad) {
    }

    /**
     * Ignores the reward result; a subclass that grants rewards must override this to read valid,
     * amount and rewardName.
     */
    @Override
    public void onRewardVerify(boolean valid, float amount, String rewardName) {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onSkippedVideo() {
    }

    /**
     * Empty, so the client-side reward notice has no effect unless overridden.
     */
    @Override
    public void notifyRewardByClient() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onAdShow(View view, IRewardVideoAd ad) {
    }

    @Override
    public void onAdClicked(View view, IRewardVideoAd ad) {
    }

    @Override
    public void onAdClosed(IRewardVideoAd ad) {
    }

    @Override
    public void onShowDownloadConfirmDialog(Activity activity, @Nullable AdApkInfo apkInfo,
            AdApkDownloadConfirmController callback) {
    }

    @Override
    public void onDownloadStatusChanged(int status) {
    }
}
