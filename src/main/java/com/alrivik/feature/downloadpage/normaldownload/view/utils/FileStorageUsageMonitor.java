package com.alrivik.feature.downloadpage.normaldownload.view.utils;

import com.uc.util.base.system.SystemStorage;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.task.AppPaths;

/**
 * Reports the size of the storage that holds the download folder (total and available bytes) to
 * its listeners, the download page's presenter. refresh() measures off the UI thread and notifies
 * on the UI thread; after stop() a measurement still running is not reported.
 */
public class FileStorageUsageMonitor {

    public interface StorageListener {
        void onStoreChanged(long totalSpace, long availableSpace);
    }

    private static final FileStorageUsageMonitor INSTANCE = new FileStorageUsageMonitor();

    private final List<StorageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    public static FileStorageUsageMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(StorageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StorageListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        stopped = false;
        ThreadManager.execute(() -> {
            SystemStorage.StorageInfo info = SystemStorage.getSpaceInfo(AppPaths.getDownloadPath());
            ThreadManager.post(2, () -> {
                if (stopped) {
                    return;
                }
                for (StorageListener listener : listeners) {
                    listener.onStoreChanged(info.totalSize, info.availableSize);
                }
            });
        });
    }

    public void stop() {
        stopped = true;
    }
}
