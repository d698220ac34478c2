/*
 * Counts the image download results for one splash ad and, once the required number have arrived,
 * passes the combined success flag to a ResultCallback. Each failed download clears the shared
 * success flag and reports an error event for the ad through AdEventReporter. The caller creates
 * the counter and the flag and hands them in, and one tracker is passed to every download of a
 * batch, so results can arrive in any order.
 */
package com.norveza.controller.ad.huichuan.api;

import android.text.TextUtils;

import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.view.splash.SplashAdController;

import app.callback7.ResultCallback;
import zl.AdEvent;
import zl.AdEventReporter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import braravel.ImageCache;

final class ImageDownloadTracker implements ImageCache.ImageCacheListener {

    /**
     * Number of results received so far, whether each succeeded or failed.
     */
    final AtomicInteger counter;

    /**
     * Starts true in downloadImages, and any one failure turns it false for the whole batch.
     */
    final AtomicBoolean success;

    final SplashAdController splashAd;

    /**
     * Set by downloadImages to 1, or to 2 when a live poster is also fetched; for example, with 2,
     * a failed first image and a good poster still end in callback.onResult(false).
     */
    final int requiredCount;

    final ResultCallback callback;

    ImageDownloadTracker(
            AtomicInteger counter,
            AtomicBoolean success,
            SplashAdController splashAd,
            int requiredCount,
            ResultCallback callback
    ) {
        this.counter = counter;
        this.success = success;
        this.splashAd = splashAd;
        this.requiredCount = requiredCount;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean result, String imgUrl) {
        if (!result) {
            success.set(false);
            // The URL becomes the message of the shared enum constant, so it stays in place for
            // later reports that use AD_IMAGE_DOWNLOAD_ERROR.
            HCAdError error = HCAdError.AD_IMAGE_DOWNLOAD_ERROR;
            if (!TextUtils.isEmpty(imgUrl)) {
                error.setMessage(imgUrl);
            }
            AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
            builder.setAd(splashAd.getAd());
            builder.setError(error);
            builder.setEventType(3);
            AdEventReporter.report(builder.build());
        }
        // The count rises on failure too, so a failed image still completes the batch. It rises
        // after the failure is recorded, and only the result whose own increment reaches the
        // required count invokes the callback.
        if (counter.incrementAndGet() == requiredCount) {
            callback.onResult(success.get());
        }
    }
}
