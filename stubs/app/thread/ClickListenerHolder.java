// Stand-in for the label printer vendor's SDK (not served by any registry; a device is a plain stand-in): the printer commands. No printer is ever reachable here, so a connect request fails with
// ERROR_NO_DEVICE, a print is refused (the SDK's success code is 1) and device queries fail.
package app.thread;

import android.graphics.Bitmap;

public final class ClickListenerHolder {

    /** Error code of a connect request when no printer answers. */
    public static final int ERROR_NO_DEVICE = -1;
    /** printBitmap result when there is no open printer port. */
    public static final int PRINT_NOT_CONNECTED = 0;

    private ClickListenerHolder() {
    }

    public static void connect(String address, WelleVex2CloseClickListener callback) {
        if (callback != null) {
            callback.onFailure(ERROR_NO_DEVICE);
        }
    }

    public static int printBitmap(Bitmap bitmap, int algorithm, PrinterListener listener) {
        return PrinterHelper.IsOpened() ? 1 : PRINT_NOT_CONNECTED;
    }

    /** Feeds the paper by the given number of lines after a print; nothing to feed without a port. */
    public static boolean afterPrint(int lines) {
        return PrinterHelper.IsOpened();
    }

    public static void requestDeviceName(n_2 callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /** Asks the printer for its battery level; no printer answers here, so the query fails. */
    public static void requestElectricity(n_2 callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /** Asks the printer for its status; false when the request cannot be sent. */
    public static boolean requestStatus() {
        return PrinterHelper.IsOpened();
    }
}
