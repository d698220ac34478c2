/*
 * Receives printer scan results as a list, or an exception when the scan fails.
 */
package com.alrivik.feature.study.print.sdk;

import androidx.annotation.NonNull;

import java.util.List;

public interface PrinterScanCallback {
    void onFound(@NonNull List<? extends IPrinter> printerList);

    void onError(@NonNull Exception exception);
}
