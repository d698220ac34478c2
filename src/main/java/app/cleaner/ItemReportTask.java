package app.cleaner;

import app.cleaner.scan.CleanScanResultHandler;
import app.packagesize.AppSizeInfo;

import java.util.concurrent.Callable;

/**
 * Sends one app's AppSizeInfo to the controller's callback as a type 2, arg 2 event. It then drops
 * its own Future from the owning PackageScanTask's results map, keyed by this task's hashCode.
 */
class ItemReportTask implements Callable<Void> {

    final ItemCollector scanner;
    final AppSizeInfo item;

    ItemReportTask(ItemCollector scanner, AppSizeInfo item) {
        this.scanner = scanner;
        this.item = item;
    }

    @Override
    public Void call() throws Exception {
        // Apps with a cache size of zero or less are skipped. So is the package the collector was
        // given as packageName, which PackageScanTask sets to this app's own package.
        if (item != null && item.cacheSize > 0 && !scanner.packageName.equals(item.packageName) && scanner.owner.owner.callback != null) {
            ((CleanScanResultHandler) scanner.owner.owner.callback).addScanResult(new ScanController.ScanEvent(2, 2, item));
        }
        if (scanner.owner.results != null) {
            synchronized (scanner.owner.results) {
                scanner.owner.results.remove(hashCode());
            }
        }
        return null;
    }

}
