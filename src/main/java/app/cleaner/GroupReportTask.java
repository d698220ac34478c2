package app.cleaner;

import android.util.Pair;

import app.cleaner.scan.CleanScanResultHandler;
import app.packagesize.AppSizeInfo;

import com.ali.money.shield.sdk.cleaner.provider.CacheEntry;

import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Reports one group of cache entries that PackageScanTask took from the badFiles map, where the
 * map key (a path) is the group label. It measures the entries that need a size and sends them
 * with the group's AppSizeInfo to the controller's callback as a type 2, arg 4 event. Finally it
 * removes its own Future from the owning task's results map, using its hashCode as the key and
 * holding the map's lock.
 */
class GroupReportTask implements Callable<Void> {
    final PackageScanTask owner;
    final ArrayList<CacheEntry> items;
    final TreeSet<String> selected;
    final AppSizeInfo group;

    GroupReportTask(PackageScanTask owner, ArrayList<CacheEntry> items, TreeSet<String> selected, AppSizeInfo group) {
        this.owner = owner;
        this.items = items;
        this.selected = selected;
        this.group = group;
    }

    @Override
    public Void call() throws Exception {
        // The do/while(false) lets an empty or null list break out early and still reach the
        // removal of this task's results entry below.
        do {
            if (items == null || items.isEmpty())
                break;
            for (CacheEntry item : items) {
                // Paths in the whitelist set are never measured, and of the rest only entries with
                // clean op 2 get computeSize stored as their cached size.
                if (selected.contains(item.getPath()))
                    continue;
                if (item.getCleanOp() != 2) continue;
                item.setCachedSize(item.computeSize());
            }
            if (owner.owner.callback != null) {
                ((CleanScanResultHandler) owner.owner.callback).addScanResult(new ScanController.ScanEvent(2, 4, Pair.create(group, items)));
            }
        } while (false);

        if (owner.results != null) {
            synchronized (owner.results) {
                owner.results.remove(hashCode());
            }
        }
        return null;
    }

}
