package com.norveza.controller.ad.huichuan.api;

import android.content.Context;

import braravel.ImageCache;

/**
 * Show path: queued with a delay after the splash controller task, it clears the expired entries
 * of the ad image cache.
 */
final class HCSplashAdNative$4 implements Runnable {

    final Context context;

    HCSplashAdNative$4(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ImageCache.clearExpiredCache(context);
    }
}
