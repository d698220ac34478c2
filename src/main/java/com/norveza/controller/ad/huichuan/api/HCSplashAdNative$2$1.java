package com.norveza.controller.ad.huichuan.api;

import androidx.annotation.NonNull;

import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.view.splash.SplashAdController;

import java.util.List;

import app.ads.AdLoadCallback;

/**
 * Result of the splash preload path: the loaded controllers go to the request's listener, an error
 * goes through SplashAdLoader.reportError (a null error is dropped there).
 */
final class HCSplashAdNative$2$1 implements AdLoadCallback<SplashAdController> {

    final SplashPreloadCallback owner;

    HCSplashAdNative$2$1(SplashPreloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(@NonNull List<SplashAdController> ads) {
        if (owner.listener != null) {
            owner.listener.onAdLoaded(ads);
        }
    }

    @Override
    public void onError(HCAdError error) {
        SplashAdLoader.reportError(error, owner.listener);
    }
}
