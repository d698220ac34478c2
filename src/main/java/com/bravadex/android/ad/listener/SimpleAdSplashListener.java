/*
 * Gives every AdSplashListener callback an empty body for subclasses to override selectively. This
 * covers the request, load, timeout, skip, countdown end and interaction events, plus the ones
 * inherited from AdListener.
 */
package com.bravadex.android.ad.listener;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravadex.android.ad.data.AdApkInfo;
import com.bravadex.android.ad.data.IInteractionInfo;
import com.bravadex.android.ad.data.SplashAd;

import java.util.Map;

public class SimpleAdSplashListener implements AdSplashListener {

    @Override
    public void onAdLoad(SplashAd ad) {
    }

    /**
     * The jump URL is dropped here; a subclass must override this to decide whether to open it.
     */
    @Override
    public void jumpUrl(String jumpUrl) {
    }

    /**
     * Intercepted clicks and their attachInfo map are ignored by default.
     */
    @Override
    public void onInterceptClick(int interceptType, Map<String, String> attachInfo) {
    }

    /**
     * Empty, so a failed or timed-out request gets no fallback handling unless a subclass adds
     * one.
     */
    @Override
    public void onTimeout() {
    }

    @Override
    public void onAdTimeOver(SplashAd ad) {
    }

    @Override
    public void onAdSkipped(SplashAd ad) {
    }

    @Override
    public void onAdInteractionStart(IInteractionInfo info) {
    }

    @Override
    public void onAdInteractionClick(IInteractionInfo info) {
    }

    @Override
    public void onAdInteractionEnd() {

    }

    @Override
    public void onAdRequest() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onAdShow(View view, SplashAd ad) {
    }

    @Override
    public void onAdClicked(View view, SplashAd ad) {
    }

    @Override
    public void onAdClosed(SplashAd ad) {
    }

    @Override
    public void onShowDownloadConfirmDialog(Activity activity, @Nullable AdApkInfo apkInfo,
            AdApkDownloadConfirmController callback) {
    }

    @Override
    public void onDownloadStatusChanged(int status) {
    }
}
