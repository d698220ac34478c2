/*
 * Delivers storage usage to the callback as a (used, total) pair of byte counts.
 */
package file.browser;

import android.util.Pair;
import android.webkit.ValueCallback;

import app.file2.FileUtils3;

public final class StorageUsageTask implements Runnable {
    public final FileUtils3.StorageStats usageInfo;
    public final ValueCallback callback;

    public StorageUsageTask(FileUtils3.StorageStats usageInfo, ValueCallback callback) {
        this.usageInfo = usageInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A zero total gives null instead of a pair. Otherwise used is total minus free, so a
        // total of 64 and free of 16 give (48, 64).
        if (usageInfo.totalBytes == 0) {
            this.callback.onReceiveValue(null);
        } else {
            this.callback.onReceiveValue(new Pair<Long, Long>(usageInfo.totalBytes - usageInfo.freeBytes, usageInfo.totalBytes));
        }
    }
}
