/*
 * Relays printer progress to web pages as "QKEVT_Print_PrintStateChange" events, each built by
 * DeliPrintApiHandler.statusJson. Progress uses state 1, completion uses state 2 and errors use
 * state 3.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.context2.Logger2;
import com.ralbetor.print.inter.IPrintBitmapProgress;
import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

class PrintProgressListener implements IPrintBitmapProgress {

    PrintProgressListener(DeliPrintApiHandler deliPrintApiHandler) {
    }

    @Override // com.ralbetor.print.inter.IPrintBitmapProgress
    public void onProgress(int i) {
        try {
            // The progress value is added to the status object; any failure is reported and that
            // update is dropped.
            JSONObject statusJson = DeliPrintApiHandler.statusJson(1, "1", null);
            statusJson.put("progress", i);
            JsSdkManager.getInstance().dispatchEvent("QKEVT_Print_PrintStateChange", statusJson);
        } catch (Exception unused) {
            Logger2.reportFailure();
        }
    }

    @Override // com.ralbetor.print.inter.IPrintBitmapProgress
    public void onComplete() {
        JsSdkManager.getInstance().dispatchEvent("QKEVT_Print_PrintStateChange", DeliPrintApiHandler.statusJson(2, "0", ""));
    }

    @Override // com.ralbetor.print.inter.IPrintBitmapProgress
    public void onError(IPrintBitmapProgress.PRINT_ERROR print_error, Exception exc) {
        String str;
        // NOT_CONNECT maps to code "7"; every other error maps to "9".
        switch (print_error) {
            case NOT_CONNECT:
                str = "7";
                break;
            default:
                str = "9";
                break;
        }
        // exc must be non-null, since its message is read for the event.
        JsSdkManager.getInstance().dispatchEvent("QKEVT_Print_PrintStateChange", DeliPrintApiHandler.statusJson(3, str, exc.getMessage()));
    }
}
