/*
 * Runs one junk scan as a Callable. It first sends start events for the cache (8) and residue (16)
 * categories. When either flag is set, it scans each mounted storage volume with a JunkScanner. It
 * then passes the pendingTasks it shares with JunkScanListener to ScanController.collectAndAwait
 * and sends end events for both categories. A scan is deep when the recorded last deep scan is
 * more than three days away, and the time is stored only after a deep scan that was not cancelled.
 */
package app.cleaner;

import android.content.Context;
import android.util.SparseArray;

import app.cleaner.scan.CleanScanResultHandler;
import com.ali.money.shield.sdk.cleaner.core.JunkScanner;
import com.ali.money.shield.sdk.cleaner.utils.PrefsUtils;
import com.ali.money.shield.sdk.cleaner.utils.StorageUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

class ScanTask implements Callable{
        final ScanController controller;
        /**
         * Futures of found-item jobs keyed by their Callable's hash code and written by
         * JunkScanListener; may be null, in which case items are reported inline.
         */
        final SparseArray pendingTasks;
        final ExecutorService executor;

        ScanTask(ScanController controller, SparseArray tasks, ExecutorService executor) {
            this.controller = controller;
            this.pendingTasks = tasks;
            this.executor = executor;
        }

        public Object call() throws Exception {
            boolean scanDeep = false;
            if (controller.callback != null) {
                CleanScanResultHandler handler = (CleanScanResultHandler) controller.callback;
                CleanTask cleanTask = (CleanTask) controller.callback;
                cleanTask.getClass();
                // Start events (type 0) are sent for both categories even when their flags are
                // off.
                ScanController.ScanEvent event = new ScanController.ScanEvent(0, 8, (Object)null);
                handler.addScanResult(event);
                handler = (CleanScanResultHandler) controller.callback;
                cleanTask = (CleanTask) controller.callback;
                cleanTask.getClass();
                event = new ScanController.ScanEvent(0, 16, (Object)null);
                handler.addScanResult(event);
            }

            boolean scanCache = ScanController.hasFlag(controller, 8);
            boolean scanResidue = ScanController.hasFlag(controller, 16);
            if (scanCache || scanResidue) {
                // The scanner delivers progress and found items through JunkScanListener and its
                // results through controller.listener.
                JunkScanner scanner = new JunkScanner(controller.getContext(), null);
                scanner.setListener(new JunkScanListener(this, scanner, scanCache, scanResidue));
                scanner.setResultCallback(controller.listener);
                // 取出上次深度扫描时间
                long lastDeepScanTime = PrefsUtils.getPreferences(controller.getContext(), "ali_cleaner_pref_name").getLong("ali_cleaner_pref_key_last_deep_scan_time", 0L);
                // 259200000 ms is 72 hours. With the default of 0 the first run is deep, and
                // Math.abs makes a stored time far in the future count too. Example: a last deep
                // scan 80 hours ago gives a deep scan, one 10 hours ago does not.
                scanDeep = Math.abs(lastDeepScanTime - System.currentTimeMillis()) > 259200000L;
                Context context = controller.getContext();
                boolean scan3rdPkgCache = !scanDeep;
                ArrayList entries = new ArrayList();
                List storageVolumes = StorageUtils2.getStorageVolumes(context);
                // An exception while listing volumes ends the loop early; entries already
                // collected are still scanned.
                try {
                    Iterator it = storageVolumes.iterator();
                    while (it.hasNext()) {
                        StorageUtils2.StorageInfo storageInfo = (StorageUtils2.StorageInfo) it.next();
                        String path = storageInfo.getPath();
                        if (storageInfo.getState().equals("mounted")) {
                            // The second ScanEntry argument is 0 for a normal scan and -1 for a
                            // deep scan; volumes not in the mounted state are skipped.
                            entries.add(new JunkScanner.ScanEntry(path, scan3rdPkgCache ? 0x00 : -1, 0, 0));
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                }
                scanner.scanAll(entries);
            }

            // Called before the deep-scan time is saved and before the end events are sent, and it
            // runs even when no scan was started.
            ScanController.collectAndAwait(pendingTasks);
            // A cancelled or non-deep run leaves the stored time unchanged, so runs stay deep
            // until one deep scan completes.
            if (scanDeep && !controller.isCancelled2()) {
                long currentTimeMillis = System.currentTimeMillis();
                // 保存上次深度扫描时间
                PrefsUtils.getPreferences(controller.getContext(), "ali_cleaner_pref_name").edit().putLong("ali_cleaner_pref_key_last_deep_scan_time", currentTimeMillis).apply();
            }

            if (controller.callback != null) {
                CleanScanResultHandler handler = (CleanScanResultHandler) controller.callback;
                CleanTask cleanTask = (CleanTask) controller.callback;
                cleanTask.getClass();
                // End events (type 3) are sent for both categories, also after cancellation.
                ScanController.ScanEvent event = new ScanController.ScanEvent(3, 8, (Object)null);
                handler.addScanResult(event);
                handler = (CleanScanResultHandler) controller.callback;
                cleanTask = (CleanTask) controller.callback;
                cleanTask.getClass();
                event = new ScanController.ScanEvent(3, 16, (Object)null);
                handler.addScanResult(event);
            }

            return null;
        }
    }
