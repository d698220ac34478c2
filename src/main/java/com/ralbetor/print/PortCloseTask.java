/*
 * Runnable that closes the printer port through PrinterHelper and discards any exception, so a
 * close failure never escapes run().
 */
package com.ralbetor.print;

import app.thread.PrinterHelper;

public final class PortCloseTask implements Runnable {

    public final DeliPrinter printer;

    public PortCloseTask(DeliPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void run() {
        try{
           PrinterHelper.PortClose();
        }catch (Exception ignored){

        }

    }
}
