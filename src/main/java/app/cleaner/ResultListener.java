package app.cleaner;

import android.text.TextUtils;
import android.util.Pair;

import app.cleaner.scan.CleanScanResultHandler;
import app.packagesize.AppSizeInfo;

import com.ali.money.shield.sdk.cleaner.provider.CacheEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Receives per-package cache entries from PackageCacheManager.collectCaches and wraps each call in
 * a task. The task measures the non-whitelisted entries with clean op 2 and looks up the matching
 * AppSizeInfo in the collector's list. It then reports both as a type 2, arg 4 event. The task
 * runs on the executor, tracked in results, or inline when results is null. Nothing runs once the
 * scan is cancelled.
 */
class ResultListener implements ScanCallback {
    final PackageScanTask owner;
    final TreeSet<String> selected;
    final ArrayList<AppSizeInfo> list;

    ResultListener(PackageScanTask owner, TreeSet<String> selected, ArrayList<AppSizeInfo> list) {
        this.owner = owner;
        this.selected = selected;
        this.list = list;
    }

    @Override
    public void onScanResult(final String packageName, final List<CacheEntry> entries) {
        Callable<Void> task = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                do {
                    // An empty entry list or empty package name skips straight to removing this
                    // task's results entry.
                    if (entries == null || entries.isEmpty() || TextUtils.isEmpty(packageName))
                        break;
                    for (CacheEntry entry : entries) {
                        if (selected.contains(entry.getPath()))
                            continue;
                        if (entry.getCleanOp() != 2) continue;
                        entry.setCachedSize(entry.computeSize());
                    }
                    if (owner.owner.callback != null) {
                        AppSizeInfo appInfo = null;
                        // This is a linear search by package name. If no app matches, the pair is
                        // still sent, with a null first element.
                        if (null != list && list.size() > 0) {
                            for (AppSizeInfo tmpItem : list) {
                                if (TextUtils.equals(tmpItem.packageName, packageName)) {
                                    appInfo = tmpItem;
                                    break;
                                }
                            }
                        }
                        Pair<AppSizeInfo, List<CacheEntry>> pair = Pair.create(appInfo, entries);
                        ((CleanScanResultHandler) owner.owner.callback).addScanResult(new ScanController.ScanEvent(2, 4, pair));
                    }
                } while (false);
                if (owner.results != null) {
                    synchronized (owner.results) {
                        // Inside the anonymous Callable, hashCode() is the task's own, so it
                        // matches the key used with task.hashCode() in the put below.
                        owner.results.remove(hashCode());
                    }
                }
                return null;
            }
        };
        // The task is built before this check but is discarded when the scan is cancelled.
        if (owner.owner.isCancelled2()) return;
        if (null != owner.results) {
            synchronized (owner.results) {
                owner.results.put(task.hashCode(), owner.executorService.submit(task));
            }
        } else {
            try {
                // Inline mode runs on collectCaches' calling thread and swallows exceptions, so
                // one package cannot end the search.
                task.call();
            } catch (Exception err) {
            }
        }
    }
}
