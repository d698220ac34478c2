/*
 * Scan listener that takes no action on scan start or scan error.
 */
package print.demo;

import com.ralbetor.print.inter.IStartScanCallback;
import com.ralbetor.print.test.TestPrintActivity;

class ScanCallback implements IStartScanCallback {

    /**
     * The activity argument is not stored.
     */
    ScanCallback(TestPrintActivity testPrintActivity) {
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanError(IStartScanCallback.SCAN_ERROR_CODE error_msg, Throwable th) {
    }
}
