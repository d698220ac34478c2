/*
 * Defers a stats commit: when run, it passes the params map given at construction to
 * WPKStatsUtil.commitRecord with fixed "bkpg" and "browser" labels.
 */
package com.uc.webkit.impl;

import java.util.HashMap;

import org.chromium.base.wpkbridge.WPKStatsUtil;

public final class BkpgStatsRunnable implements Runnable {
    public final HashMap params;

    public BkpgStatsRunnable(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final void run() {
        WPKStatsUtil.commitRecord("bkpg", this.params, "bkpg", "browser");
    }
}
