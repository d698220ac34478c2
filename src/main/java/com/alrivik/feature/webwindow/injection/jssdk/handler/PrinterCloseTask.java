/*
 * Releases the DeliPrinter instance while holding the handler's monitor, so the release cannot
 * overlap other code synchronized on that same handler object.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ralbetor.print.DeliPrinter;

public final class PrinterCloseTask implements Runnable {

    public final DeliPrintApiHandler printerHolder;

    public PrinterCloseTask(DeliPrintApiHandler release) {
        printerHolder = release;
    }

    @Override
    public final void run() {
        synchronized (printerHolder) {
            DeliPrinter.getInstance().release();
        }
    }
}
