package com.norveza.controller.ad.huichuan.api;

import android.content.Context;

import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.view.splash.SplashAdController;

import java.util.Collections;

import app.ads.AdLoadCallback;
import app.callback7.ResultCallback;

/**
 * Show path: downloads the splash's images and then hands the controller on, or reports the
 * download error.
 */
final class HCSplashAdNative$3 implements Runnable {

    final SplashAdController splashAd;

    final Context context;

    final AdLoadCallback callback;

    HCSplashAdNative$3(SplashAdController splashAd, Context context, AdLoadCallback callback) {
        this.splashAd = splashAd;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        SplashAdLoader.downloadImages(splashAd, context, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    callback.onSuccess(Collections.singletonList(splashAd));
                } else {
                    callback.onError(HCAdError.AD_IMAGE_DOWNLOAD_ERROR);
                }
            }
        });
    }
}
