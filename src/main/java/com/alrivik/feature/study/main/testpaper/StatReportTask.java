/*
 * Runnable that sends one "walle" report through the WalleHelper instance each time it runs.
 */
package com.alrivik.feature.study.main.testpaper;

import scan.wama.WalleHelper;

public final class StatReportTask implements Runnable {
    @Override
    public final void run(){
        WalleHelper.report(WalleHelper.getInstance(), "walle", null);
    }
}
