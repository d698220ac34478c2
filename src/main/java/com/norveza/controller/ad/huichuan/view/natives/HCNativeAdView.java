package com.norveza.controller.ad.huichuan.view.natives;

import com.norveza.controller.ad.huichuan.data.HCAd;

/**
 * Plain stand-in for the HC ad SDK's native ad view; only its click entry point is used.
 */
public final class HCNativeAdView {

    /**
     * Event flag of a plain (not intercepted) ad event.
     */
    public static final int DEFAULT_FLAG = 0;

    private HCNativeAdView() {
    }

    /**
     * Runs the click handling the caller built for the ad.
     */
    public static void performAdAction(HCAd ad, Runnable clickRunnable) {
        if (clickRunnable != null) {
            clickRunnable.run();
        }
    }
}
