/*
 * When run, reports the key from WalleHelper.getKey() to WalleStats as active, passing true.
 */
package com.alrivik.feature.study.main.testpaper;

import com.alrivik.feature.study.main.duguang.WalleStats;

import scan.wama.WalleHelper;

public final class DuguangStartRunnable implements Runnable {
    @Override
    public final void run() {
        WalleStats.reportActive(WalleHelper.getKey(), true);
    }
}
