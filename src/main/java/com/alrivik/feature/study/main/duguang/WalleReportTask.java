/*
 * Runnable that tracks a walle action for the current Walle module name, passing null as the extra
 * data.
 */
package com.alrivik.feature.study.main.duguang;

import scan.wama.WalleHelper;

public final class WalleReportTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        WalleHelper.trackAction(WalleHelper.getModuleName(), "walle", null);
    }
}
