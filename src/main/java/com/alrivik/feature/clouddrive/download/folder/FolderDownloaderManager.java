/*
 * Keeps one process-wide registry of FolderDownloader instances, keyed by user id and then folder
 * id. The creation methods wire each new downloader to a CloudDownloadListener and the record
 * store before storing it. Entries leave the registry one folder at a time, when a downloader
 * succeeds or is deleted, or for a whole user through removeAll.
 */
package com.alrivik.feature.clouddrive.download.folder;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.CloudDownloadListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FolderDownloaderManager {
    private final Map<String, Map<String, FolderDownloader>> downloaderMap = new ConcurrentHashMap<>();

    private FolderDownloaderManager() {
    }

    /**
     * The holder class is initialised on first access, so the single instance is created lazily
     * and once.
     */
    public static FolderDownloaderManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Synchronized, so the get-then-put steps are atomic and only one downloader is created
     * for a folder.
     */
    public synchronized FolderDownloader getOrCreate(String userId, String folderId) {
        Map<String, FolderDownloader> userMap = downloaderMap.get(userId);
        if (userMap == null) {
            userMap = new ConcurrentHashMap<>();
            downloaderMap.put(userId, userMap);
        }
        FolderDownloader downloader = userMap.get(folderId);
        if (downloader == null) {
            downloader = new FolderDownloader(folderId, userId);
            downloader.setDependencies(new CloudDownloadListener(userId), FileDownloadManager.getInstance().getRecordStore());
            userMap.put(folderId, downloader);
        }
        return downloader;
    }

    /**
     * Synchronized, and creates a thread-safe map for the user that getOrCreate and
     * removeDownloader then use.
     */
    public synchronized FolderDownloader getOrCreateWithRecord(String userId, String folderId, FileDownloadRecord record) {
        Map<String, FolderDownloader> userMap = downloaderMap.get(userId);
        if (userMap == null) {
            userMap = new ConcurrentHashMap<>();
            downloaderMap.put(userId, userMap);
        }
        FolderDownloader downloader = userMap.get(folderId);
        if (downloader == null) {
            downloader = new FolderDownloader(folderId, userId, record);
            downloader.setDependencies(new CloudDownloadListener(userId), FileDownloadManager.getInstance().getRecordStore());
            userMap.put(folderId, downloader);
        }
        // Rebinds the record even for an existing downloader, so the latest record replaces the
        // one it had.
        downloader.setRecord(record);
        return downloader;
    }

    /**
     * Not synchronized; the user's map stays in place even when its last folder is removed.
     */
    public void removeDownloader(String folderId, String userId) {
        Map<String, FolderDownloader> userMap = downloaderMap.get(userId);
        if (userMap != null) {
            userMap.remove(folderId);
        }
    }

    /**
     * Removes the user's map first, then calls notifyResumed on each downloader, so every session
     * is reset while none of them is registered any more.
     */
    public void removeAll(String userId) {
        Map<String, FolderDownloader> userMap = downloaderMap.remove(userId);
        if (userMap != null) {
            for (Map.Entry<String, FolderDownloader> entry : userMap.entrySet()) {
                FolderDownloader downloader = entry.getValue();
                downloader.notifyResumed();
            }
        }
    }

    static class InstanceHolder {
        private static final FolderDownloaderManager instance = new FolderDownloaderManager();
        static FolderDownloaderManager get() {
            return instance;
        }
    }
}
