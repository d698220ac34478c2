package com.norveza.controller.ad.huichuan.api;

import com.norveza.controller.ad.huichuan.constant.HCAdError;

import gm.AdLoadListener;

/**
 * Delivers a splash load error to the listener; SplashAdLoader.reportError posts it to the main
 * thread.
 */
final class HCSplashAdNative$7 implements Runnable {

    final AdLoadListener listener;

    final HCAdError error;

    HCSplashAdNative$7(AdLoadListener listener, HCAdError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onError(error.getCode(), error.getMessage());
        }
    }
}
