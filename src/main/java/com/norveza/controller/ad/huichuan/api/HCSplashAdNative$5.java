package com.norveza.controller.ad.huichuan.api;

import android.content.Context;

import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.view.splash.SplashAdController;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdLoadCallback;
import app.ads.AdRequest;
import app.callback7.ResultCallback;

/**
 * Preload path: makes a controller for every ad of the slot, downloads their images and hands on
 * the controllers whose images arrived, or the download error when none did.
 */
final class HCSplashAdNative$5 implements Runnable {

    final Context context;

    final List<HCAd> ads;

    final AdLoadCallback callback;

    final AdRequest request;

    HCSplashAdNative$5(Context context, List<HCAd> ads, AdLoadCallback callback, AdRequest request) {
        this.context = context;
        this.ads = ads;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        final List<SplashAdController> loaded = new ArrayList<>();
        final int[] pending = {ads.size()};
        for (HCAd ad : ads) {
            final SplashAdController splashAd = new SplashAdController(ad, request, context);
            splashAd.setStartTime(System.currentTimeMillis());
            SplashAdLoader.downloadImages(splashAd, context, new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    synchronized (loaded) {
                        if (success) {
                            loaded.add(splashAd);
                        }
                        pending[0]--;
                        if (pending[0] != 0) {
                            return;
                        }
                    }
                    if (loaded.isEmpty()) {
                        callback.onError(HCAdError.AD_IMAGE_DOWNLOAD_ERROR);
                    } else {
                        callback.onSuccess(loaded);
                    }
                }
            });
        }
    }
}
