// Stand-in for the label printer vendor's SDK (not served by any registry; a device is a plain stand-in): the print
// service can be started and stopped and listeners set, but no printer port is ever opened, so IsOpened() is false
// and closing the port tells the disconnection listener.
package app.thread;

import android.content.Context;

public final class PrinterHelper {

    /** Whether the SDK logs its port traffic. */
    public static volatile boolean isLog = false;

    private static volatile boolean serviceStarted;
    private static volatile boolean portOpened;
    private static volatile Listener disconnectionListener;
    private static volatile AiPickSupport statusListener;

    private PrinterHelper() {
    }

    /** A connection event of the print service. */
    public interface Listener {
        void onStart();
    }

    /** Told when the printer link is lost. */
    public interface PrintServiceListener extends Listener {
        void onDisconnection();

        @Override
        default void onStart() {
            onDisconnection();
        }
    }

    public static void startPrintService(Context context) {
        serviceStarted = true;
    }

    public static void stopPrintService() {
        PortClose();
        serviceStarted = false;
    }

    public static void setOnPrintDisconnection(Listener listener) {
        disconnectionListener = listener;
    }

    public static void setOnPrintStatus(AiPickSupport listener) {
        statusListener = listener;
    }

    public static boolean IsOpened() {
        return portOpened;
    }

    public static boolean PortClose() {
        boolean wasOpen = portOpened;
        portOpened = false;
        Listener listener = disconnectionListener;
        if (wasOpen && listener != null) {
            listener.onStart();
        }
        return true;
    }
}
