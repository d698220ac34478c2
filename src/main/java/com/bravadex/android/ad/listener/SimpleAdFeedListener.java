package com.bravadex.android.ad.listener;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravadex.android.ad.data.AdApkInfo;
import com.bravadex.android.ad.export.INativeAd;

/**
 * Feed ad listener whose callbacks all do nothing, so callers override only the ones they need. It also
 * takes the video and download callbacks that AdHCController forwards for video and download ads.
 */
public class SimpleAdFeedListener implements AdFeedListener, VideoAdListener, DownloadAdListener {

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onResult(INativeAd ad) {
    }

    @Override
    public void notifyStartShowAd(INativeAd iNativeAd) {
    }

    @Override
    public void onAdShow(View view, INativeAd nad) {
    }

    @Override
    public void onAdClicked(View view, INativeAd ad) {
    }

    @Override
    public void onAdClosed(INativeAd ad) {
    }

    @Override
    public void onAdExposureFailed(int errorCode, String message) {
    }

    @Override
    public void onShowDownloadConfirmDialog(Activity activity, @Nullable AdApkInfo apkInfo,
            AdApkDownloadConfirmController callback) {
    }

    @Override
    public void onDownloadStatusChanged(int status) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoCompleted() {
    }

    @Override
    public void onVideoError(int code, String message) {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onIdle() {
    }
}
