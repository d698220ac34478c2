/*
 * Delivers ad view events to an IAdViewListener, wrapping each listener call in a Runnable and
 * dispatching it through executeCallback. Every notify method does nothing when the listener is
 * null. Each one passes false for both flags, so the callback runs inline when already on the main
 * looper and otherwise goes through ThreadManager.post(2, ...). Views, slot ids, ad content and
 * extra maps are handed to the listener exactly as given.
 */
package com.alrivik.feature.velreria.ad;

import android.os.Handler;
import android.os.Looper;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.velreria.ad.common.AdCloseType;
import com.alrivik.feature.velreria.ad.common.AdError;
import com.alrivik.feature.velreria.ad.data.AbsAdContent;
import com.alrivik.feature.velreria.ad.view.AbsAdView;

import java.util.HashMap;
import java.util.Map;

public class AdNotifier {

    // Runs the callback on the current thread, or hands it to the main thread
    private static void executeCallback(Runnable callback, boolean log, boolean reportOnUIThread) {
        // A null callback is ignored.
        if (callback != null) {
            if (log) {
                // With log set, a true reportOnUIThread posts to a Handler on the calling thread's
                // own looper, and false runs the callback immediately.
                if (reportOnUIThread) {
                    Handler handler = new Handler(Looper.myLooper());
                    handler.post(callback);
                } else {
                    callback.run();
                }
            } else {
                // With log unset, the callback runs inline only when reportOnUIThread is false and
                // the caller is on the main looper; all other cases go through
                // ThreadManager.post(2, ...).
                if (!reportOnUIThread && Looper.myLooper() == Looper.getMainLooper()) {
                    callback.run();
                } else {
                    ThreadManager.post(2, callback);
                }
            }
        }
    }

    public static void notifyAdViewShowed(final AbsAdView adView, final IAdViewListener adViewListener, final String adSlotUid, final AbsAdContent slotAd) {
        if (adViewListener != null) {
            executeCallback(new Runnable() {
                @Override
                public void run() {
                    adViewListener.onAdShowed(adView, adSlotUid, slotAd);
                }
            }, false, false);
        }
    }

    public static void notifyAdViewShowError(final AbsAdView adView, final IAdViewListener adViewListener, final String adSlotUid,
                                             final AbsAdContent slotAd, final AdError adErrorCode, final String adErrorMsg) {
        if (adViewListener != null) {
            executeCallback(new Runnable() {
                @Override
                public void run() {
                    adViewListener.onAdShowError(adView, adSlotUid, slotAd, adErrorCode, adErrorMsg);
                }
            }, false, false);
        }
    }

    public static void notifyAdViewClosed(final AbsAdView adView, final IAdViewListener adViewListener, final String adSlotUid,
                                          final AbsAdContent slotAd, final AdCloseType adCloseType, final Map<Integer, String> extraInfo) {
        if (adViewListener != null) {
            executeCallback(new Runnable() {
                @Override
                public void run() {
                    adViewListener.onAdClosed(adView, adSlotUid, slotAd, adCloseType, extraInfo);
                }
            }, false, false);
        }
    }

    public static void notifyAdViewClicked(final AbsAdView adView, final IAdViewListener adViewListener, final String adSlotUid, final AbsAdContent slotAd) {
        if (adViewListener != null) {
            executeCallback(new Runnable() {
                @Override
                public void run() {
                    adViewListener.onAdClicked(adView, adSlotUid, slotAd);
                }
            }, false, false);
        }
    }

    public static void notifyAdActionButtonClicked(final AbsAdView adView, final IAdViewListener adViewListener, final String adSlotUid, final AbsAdContent slotAd) {
        if (adViewListener != null) {
            executeCallback(new Runnable() {
                @Override
                public void run() {
                    // Passes a new empty map as the extra info, so the listener never gets null
                    // there.
                    adViewListener.onAdActionClick(adView, adSlotUid, slotAd, new HashMap<>());
                }
            }, false, false);
        }
    }

    public static void notifyAdViewBeforeShow(final AbsAdView adView, final IAdViewListener adViewListener, final String adSlotUid, final AbsAdContent slotAd) {
        if (adViewListener != null) {
            executeCallback(new Runnable() {
                @Override
                public void run() {
                    adViewListener.onAdBeforeShow(adView, adSlotUid, slotAd);
                }
            }, false, false);
        }
    }
}
