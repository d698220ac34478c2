package app.cleaner;

import com.ali.money.shield.sdk.cleaner.core.JunkScanner;

/**
 * The JunkScanner.ScanResultCallback that CleanTask installs on its ScanController. It holds the
 * task but takes no action on results.
 */
class ScanListenerAdapter implements JunkScanner.ScanResultCallback {
    final CleanTask outer;
    ScanListenerAdapter(CleanTask task) {
        this.outer = task;
    }
    @Override
    public void onResult(String scannedPath) {
        // Per-path results are not forwarded.
    }
}
