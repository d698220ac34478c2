/*
 * Passes JunkScanner callbacks on to the scan controller's result handler. Each progress tick
 * becomes a type-1 ScanEvent carrying the entry's relative path, and each found item becomes a
 * type-2 ScanEvent tagged 8, 16 or 32 by item kind. Found items are reported on the task's
 * executor when the task has a pendingTasks map, and inline otherwise. Both callbacks cancel the
 * scanner once the controller reports cancellation.
 */
package app.cleaner;

import app.cleaner.scan.CleanScanResultHandler;
import com.ali.money.shield.sdk.cleaner.core.CacheJunkItem;
import com.ali.money.shield.sdk.cleaner.core.JunkItem;
import com.ali.money.shield.sdk.cleaner.core.JunkScanner;
import com.ali.money.shield.sdk.cleaner.core.ResidualJunkItem;

import java.util.concurrent.Callable;

class JunkScanListener implements JunkScanner.ScanListener {
    /**
     * Owning task; it supplies the controller, the shared pendingTasks map and the executor that
     * onJunkFound uses.
     */
    final ScanTask task;
    final JunkScanner scanner;
    /**
     * Copies of the cache (8) and residue (16) flags read by ScanTask; they filter which found
     * items are reported.
     */
    final boolean scanCache;
    final boolean scanResidue;

    JunkScanListener(ScanTask task, JunkScanner scanner, boolean scanCache, boolean scanResidue) {
        this.task = task;
        this.scanner = scanner;
        this.scanCache = scanCache;
        this.scanResidue = scanResidue;
    }

    /**
     * Called for each scan entry: progress is reported only when a callback is set, then
     * cancellation is checked so a cancelled controller stops the scan at the next entry.
     */
    @Override
    public void onScanProgress(JunkScanner.ScanEntry entry) {
        if (task.controller.callback != null) {
            CleanScanResultHandler handler = (CleanScanResultHandler) task.controller.callback;
            CleanTask cleanTask = (CleanTask) task.controller.callback;
            String relativePath = entry.getRelativePath();
            cleanTask.getClass();
            ScanController.ScanEvent event = new ScanController.ScanEvent(1, 0, relativePath);
            handler.addScanResult(event);
        }

        if (task.controller.isCancelled2()) {
            scanner.cancel();
        }

    }

    /**
     * Reporting is wrapped in a Callable so it can run on the executor; nothing is reported or
     * scheduled once the controller is cancelled.
     */
    @Override
    public void onJunkFound(final JunkItem item) {
        Callable pendingCall = new Callable<Void>() {
            public Void call() throws Exception {
                // Cache items get tag 8 and residual items tag 16, each only when its flag is on;
                // a cache item with scanCache false is dropped, not reported as 32. Any other
                // JunkItem gets tag 32 with no flag check, and the instanceof test skips a null
                // item.
                if (item instanceof CacheJunkItem) {
                    if (scanCache && task.controller.callback != null) {
                        CleanScanResultHandler handler = (CleanScanResultHandler) task.controller.callback;
                        CleanTask cleanTask = (CleanTask) task.controller.callback;
                        JunkItem foundItem = item;
                        cleanTask.getClass();
                        ScanController.ScanEvent event = new ScanController.ScanEvent(2, 8, foundItem);
                        handler.addScanResult(event);
                    }
                } else if (item instanceof ResidualJunkItem) {
                    if (scanResidue && task.controller.callback != null) {
                        CleanScanResultHandler handler = (CleanScanResultHandler) task.controller.callback;
                        CleanTask cleanTask = (CleanTask) task.controller.callback;
                        JunkItem foundItem = item;
                        cleanTask.getClass();
                        ScanController.ScanEvent event = new ScanController.ScanEvent(2, 16, foundItem);
                        handler.addScanResult(event);
                    }
                } else if (item instanceof JunkItem && task.controller.callback != null) {
                    CleanScanResultHandler handler = (CleanScanResultHandler) task.controller.callback;
                    CleanTask cleanTask = (CleanTask) task.controller.callback;
                    JunkItem foundItem = item;
                    cleanTask.getClass();
                    ScanController.ScanEvent event = new ScanController.ScanEvent(2, 32, foundItem);
                    handler.addScanResult(event);
                }

                // Inside the anonymous Callable, this is pendingCall itself, so this hash matches
                // the key used when the job was put, and removing it marks the job done.
                if (task.pendingTasks != null) {
                    synchronized(task.pendingTasks) {
                        task.pendingTasks.remove(this.hashCode());
                    }
                }

                return null;
            }
        };
        if (!task.controller.isCancelled2()) {
            if (task.pendingTasks != null) {
                synchronized(task.pendingTasks) {
                    // The Future is stored under the Callable's hash code so the job can drop its
                    // own entry when it finishes; put and remove both lock on pendingTasks.
                    task.pendingTasks.put(pendingCall.hashCode(), task.executor.submit(pendingCall));
                }
            } else {
                // Without a pendingTasks map the item is reported synchronously on the scanner's
                // calling thread, and any exception it throws is caught here and not propagated.
                try {
                    pendingCall.call();
                } catch (Exception e) {
                }
            }
        }

        // Checked again after scheduling so that a cancellation seen here stops further scanning.
        if (task.controller.isCancelled2()) {
            this.scanner.cancel();
        }

    }
}
