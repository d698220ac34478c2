package app.cleaner;

import app.packagesize.AppSizeInfo;

import java.util.ArrayList;

/**
 * Receives each installed app's AppSizeInfo from PackageScanTask's loop and always appends it to
 * the shared list. When force is set, it also reports the app through an ItemReportTask. That task
 * runs on the executor when a results map exists and inline otherwise. The return value tells the
 * loop whether to stop.
 */
class ItemCollector {
    final PackageScanTask owner;
    final ArrayList<AppSizeInfo> items;
    final boolean force;
    final String packageName;

    ItemCollector(PackageScanTask owner, ArrayList<AppSizeInfo> items, boolean force, String packageName) {
        this.owner = owner;
        this.items = items;
        this.force = force;
        this.packageName = packageName;
    }

    public Object onItem(Object itemObject) {
        AppSizeInfo item = (AppSizeInfo) itemObject;
        // Items are added even when force is false, because the later cache search takes its
        // package names from this list.
        items.add(item);
        if (force) {
            ItemReportTask task = new ItemReportTask(this, item);
            if (!owner.owner.isCancelled2()) {
                if (null != owner.results) {
                    synchronized (owner.results) {
                        owner.results.put(task.hashCode(), owner.executorService.submit(task));
                    }
                } else {
                    try {
                        // Inline mode swallows the task's exceptions, so one bad item does not end
                        // the scan.
                        task.call();
                    } catch (Exception err) {
                    }
                }
            }
        }
        // PackageScanTask casts this to Boolean; true means the scan was cancelled.
        return owner.owner.isCancelled2();
    }
}
