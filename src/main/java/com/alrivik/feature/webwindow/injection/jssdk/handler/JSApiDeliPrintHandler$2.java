/*
 * Waits for the printing layer's ready signal, then posts work to ThreadManager queue 1. That work
 * passes an IStartScanCallback to DeliPrinter.u().B. Every outcome is answered with status OK and
 * a statusJson payload, so the page reads success or failure from the payload.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.inter.IStartScanCallback;
import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import app.jssdk.ResultCallback;
import printing.ReadyCallback;

class JSApiDeliPrintHandler$2
        implements ReadyCallback {
    final ResultCallback callback;

    JSApiDeliPrintHandler$2(JSApiDeliPrintHandler handler, ResultCallback resultcallback) {
        callback = resultcallback;
    }

    @Override
    public void onReady() {
        // Queue 1 receives the work, so onReady itself returns without calling into DeliPrinter.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                try {
                    DeliPrinter.u().B(new IStartScanCallback() {
                        @Override
                        public void b(IStartScanCallback.SCAN_ERROR_CODE scan_error_code, Throwable throwable) {
                            String errorCode = null;
                            // NOT_PERMISSIONS maps to "1" and START_BLUETOOTH_ERROR maps to "4".
                            // Any other scan error code maps to "5", and each is sent with first
                            // argument 1.
                            switch (scan_error_code) {
                                default:
                                    errorCode = "5";
                                    break;
                                case START_BLUETOOTH_ERROR:
                                    errorCode = "4";
                                    break;
                                case NOT_PERMISSIONS:
                                    errorCode = "1";
                                    break;
                            }
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiDeliPrintHandler.statusJson(1, errorCode, null)));
                        }

                        @Override
                        public void a() {
                            // This outcome is reported as statusJson(0, "0", null).
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiDeliPrintHandler.statusJson(0, "0", null)));
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown while starting is reported with code "-999" and the
                    // exception message.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiDeliPrintHandler.statusJson(1, "-999", e.getMessage())));
                }
            }
        });
    }
}
