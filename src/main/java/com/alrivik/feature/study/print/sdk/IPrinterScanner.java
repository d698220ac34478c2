/*
 * Starts and stops a printer search with a timeout, sends results to a callback, and looks
 * printers up by id.
 */
package com.alrivik.feature.study.print.sdk;

import androidx.annotation.NonNull;

public interface IPrinterScanner {

    void start(@NonNull PrinterScanCallback callback);

    void setTimeout(int timeout);

    void stop();

    IPrinter getPrinter(String printerId);
}
