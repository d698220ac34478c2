package app.cleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

import app.cleaner.scan.CleanScanResultHandler;
import app.packagesize.AppSizeInfo;
import app.packagesize.ReflectionHelper;

import com.ali.money.shield.sdk.cleaner.core.JunkScanner;
import com.ali.money.shield.sdk.cleaner.core.WhitelistManager;
import com.ali.money.shield.sdk.cleaner.provider.CacheEntry;
import com.ali.money.shield.sdk.cleaner.provider.PackageCacheManager;
import com.uc.asm.bcmod.android_content_pm_PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Scans installed applications and their cache files for the controller. It sends type 0 events
 * for categories 2 and 4, then feeds every installed app to an ItemCollector. If category 4 is on,
 * it asks PackageCacheManager to collect caches for those packages. Per-package results go through
 * ResultListener, and leftover groups in badFiles go through GroupReportTask. Child tasks run on
 * the shared executor and are tracked by hashCode in results. This task waits for them before it
 * sends the type 3 events.
 */
class PackageScanTask implements Callable<Void> {
    final ScanController owner;
    /**
     * Futures of child tasks, keyed by each task's hashCode. Children remove their own entry when
     * done, and every access locks on this map. When it is null, children run inline on this
     * thread.
     */
    final SparseArray<Future<Void>> results;
    final ExecutorService executorService;

    PackageScanTask(ScanController owner, SparseArray<Future<Void>> results, ExecutorService executorService) {
        this.owner = owner;
        this.results = results;
        this.executorService = executorService;
    }

    @Override
    public Void call() throws Exception {
        // The start events go out even when both categories are off, so the listener still gets a
        // matching type 3 event for each category at the end.
        if (owner.callback != null) {
            ((CleanScanResultHandler) owner.callback).addScanResult(new ScanController.ScanEvent(0, 2, null));
            ((CleanScanResultHandler) owner.callback).addScanResult(new ScanController.ScanEvent(0, 4, null));
        }
        // hasFlag treats flags of 0 as "everything on". For example, flags 0 enables both
        // categories, while flags 2 enables only the per-app reporting.
        boolean needProcess = ScanController.hasFlag(owner, 2);
        boolean needSearch = ScanController.hasFlag(owner, 4);
        do {
            if (!needProcess && !needSearch) break;
            PackageCacheManager manager = needSearch ? PackageCacheManager.getInstance(owner.getContext()) : null;
            // The collector skips reports for this package, so the app never lists itself.
            String skipPackageName = owner.getContext().getPackageName();
            ArrayList<AppSizeInfo> result = new ArrayList<>();
            Context context = owner.getContext();
            ItemCollector collector = new ItemCollector(this, result, needProcess, skipPackageName);
            int os = ReflectionHelper.DEFAULT_VALUE;

            List<ApplicationInfo> appList = android_content_pm_PackageManager.getInstalledApplications(context.getPackageManager(), 8192);
            if (null != appList && appList.size() > 0) {
                AppSizeInfo pkgInfo;
                for (ApplicationInfo appInfo : appList) {
                    // Null entries are skipped without calling fromPackage.
                    if (appInfo == null) {
                        pkgInfo = null;
                    } else
                        pkgInfo = AppSizeInfo.fromPackage(context, appInfo, false, false, false, true);
                    if (null != pkgInfo) {
                        // the collector returns true once the scan has been cancelled
                        if ((Boolean) collector.onItem(pkgInfo)) {
                            break;
                        }
                    }
                }
            }

            // The search runs after the loop because it needs the collected list. If the loop
            // stopped on cancellation, only the packages gathered so far are searched.
            if (needSearch) {
                ArrayList<String> packageNames = new ArrayList<>();
                for (AppSizeInfo item : result) {
                    packageNames.add(item.packageName);
                }
                HashMap<String, ArrayList<CacheEntry>> cacheScanResult = new HashMap<>();
                HashMap<String, ArrayList<CacheEntry>> badFiles = new HashMap<>();


                // Holds whitelisted paths. The result and group tasks skip measuring any entry
                // whose path is in this set.
                TreeSet<String> selected = new TreeSet<String>(new JunkScanner.ReverseStringComparator());
                WhitelistManager whitelistManager = new WhitelistManager(owner.context);
                for (WhitelistManager.WhitelistEntry entry : whitelistManager.getPathEntries()) {
                    selected.add(entry.path);
                }

                // The controller is passed as the TaskCancelListener. Per-package results come
                // back through ResultListener, and badFiles is filled for the loop below.
                manager.collectCaches(packageNames, cacheScanResult, badFiles,
                        0, owner, new ResultListener(this, selected, result));
                for (Map.Entry<String, ArrayList<CacheEntry>> caches : badFiles.entrySet()) {
                    String path = caches.getKey();

                    ArrayList<CacheEntry> items = caches.getValue();
                    AppSizeInfo group = new AppSizeInfo();
                    // The group carries the string "null" as its package name and the path as its
                    // label, so the receiver can show it by path.
                    group.packageName = "null";
                    group.label = path;
                    Callable<Void> task = new GroupReportTask(this, items, selected, group);
                    // Cancellation is checked before each submission, so once cancelled the
                    // remaining groups are dropped.
                    if (owner.isCancelled2()) break;
                    if (null != results) {
                        synchronized (results) {
                            results.put(task.hashCode(), executorService.submit(task));
                        }
                    } else {
                        try {
                            task.call();
                        } catch (Exception err) {
                        }
                    }

                }
            }
        } while (false);
        if (results != null) {
            // Waits only for futures still in the map, because finished children have already
            // removed themselves.
            ScanController.collectAndAwait(results);
        }
        if (owner.callback != null) {
            ((CleanScanResultHandler) owner.callback).addScanResult(new ScanController.ScanEvent(3, 2, null));
            ((CleanScanResultHandler) owner.callback).addScanResult(new ScanController.ScanEvent(3, 4, null));
        }
        return null;
    }

}
