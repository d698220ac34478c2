package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ralbetor.print.DeliPrinter;
import com.uc.base.jssdk.JsSdkManager;

/**
 * Runs the print task once the printer reports a normal status. Any other status, or a failed
 * status query, is sent to the page as a failed print state change.
 */
final class CertBaseTask implements DeliPrinter.OnPrintStatusAdapter {
    private final Runnable printTask;

    CertBaseTask(DeliPrintApiHandler deliPrintApiHandler, Runnable printTask) {
        this.printTask = printTask;
    }

    @Override
    public void onPrintStatus(PRINT_STATE state) {
        if (state == PRINT_STATE.PRT_STATUS_NORMAL) {
            printTask.run();
            return;
        }
        JsSdkManager.getInstance().dispatchEvent("QKEVT_Print_PrintStateChange",
                DeliPrintApiHandler.statusJson(3, "8", state.name()));
    }

    @Override
    public void onFailure() {
        JsSdkManager.getInstance().dispatchEvent("QKEVT_Print_PrintStateChange",
                DeliPrintApiHandler.statusJson(3, "9", "query print status fail"));
    }
}
