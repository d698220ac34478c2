package com.uc.base.wa.cache;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import params.WaParams;

/**
 * One record on its way into a cache, or straight to the uploader when uploadTarget is set.
 * WaFsmCore hands it the collected head and body once every key group is read.
 */
class WaCacheRequest implements WaFsmCore.WaFsmCallback {
    final WaCache cache;
    final WaParams carrier;
    final Object uploadTarget;
    final Object uploadCallback;
    // Set when only head values are collected, so the body has no "lt" to check.
    final boolean skipLtCheck;
    final HashMap<String, String> systemHead;
    // Counted while the cache is in sync mode; null otherwise.
    final AtomicInteger pendingCounter;

    WaCacheRequest(WaCache cache, WaParams carrier, Object uploadTarget, Object uploadCallback, boolean skipLtCheck,
                   HashMap<String, String> systemHead, AtomicInteger pendingCounter) {
        this.cache = cache;
        this.carrier = carrier;
        this.uploadTarget = uploadTarget;
        this.uploadCallback = uploadCallback;
        this.skipLtCheck = skipLtCheck;
        this.systemHead = systemHead;
        this.pendingCounter = pendingCounter;
    }
}
