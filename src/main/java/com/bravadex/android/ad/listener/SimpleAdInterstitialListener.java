/*
 * Gives every AdInterstitialListener callback an empty body, so a subclass overrides only the
 * events it needs and the rest do nothing.
 */
package com.bravadex.android.ad.listener;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravadex.android.ad.data.AdApkInfo;
import com.bravadex.android.ad.data.InterstitialAd;

public class SimpleAdInterstitialListener implements AdInterstitialListener {

    @Override
    public void onAdLoad(InterstitialAd ad) {
    }

    @Override
    public void onAdShow(View view, InterstitialAd ad) {
    }

    @Override
    public void onAdClicked(View view, InterstitialAd ad) {
    }

    @Override
    public void onAdClosed(InterstitialAd ad) {
    }

    /**
     * Left empty, this listener shows no dialog and calls neither onConfirm nor onCancel on the
     * controller.
     */
    @Override
    public void onShowDownloadConfirmDialog(Activity activity, @Nullable AdApkInfo apkInfo,
            AdApkDownloadConfirmController callback) {
    }

    @Override
    public void onDownloadStatusChanged(int status) {
    }

    @Override
    public void onError(int code, String message) {
    }
}
