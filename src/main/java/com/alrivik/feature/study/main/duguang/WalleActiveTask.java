/*
 * Runnable that reports the current Walle module as active, with the walle flag set to true.
 */
package com.alrivik.feature.study.main.duguang;

import scan.wama.WalleHelper;

public final class WalleActiveTask implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        WalleStats.reportActive(WalleHelper.getModuleName(), true);
    }
}
