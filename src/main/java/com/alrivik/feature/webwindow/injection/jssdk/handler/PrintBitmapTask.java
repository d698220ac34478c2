/*
 * Runnable that sends the bitmap to the shared printer instance, passing 1 as the second argument.
 * Progress goes to a PrintProgressListener built around the given handler. A NoInitException
 * thrown by print is caught here and not passed on.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;

import com.ralbetor.print.DeliPrinter;
import com.ralbetor.print.exception.NoInitException;

public final class PrintBitmapTask implements Runnable {
    public final DeliPrintApiHandler printer;
    public final Bitmap bitmap;

    public PrintBitmapTask(DeliPrintApiHandler printer, Bitmap bitmap) {
        this.printer = printer;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        DeliPrintApiHandler printer = this.printer;
        try {
            DeliPrinter.getInstance().print(bitmap, 1, new PrintProgressListener(printer));
        } catch (NoInitException e) {
        }
    }
}
