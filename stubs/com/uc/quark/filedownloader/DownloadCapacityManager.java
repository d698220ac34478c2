// Stand-in for the maker's file downloader (not taken from any registry): counts of running and waiting downloads
// against the capacities, read from FileDownloadController.
package com.uc.quark.filedownloader;

public class DownloadCapacityManager {
    private static final DownloadCapacityManager INSTANCE = new DownloadCapacityManager();

    public static DownloadCapacityManager getInstance() {
        return INSTANCE;
    }

    public int getImmediateRunningCount() {
        return FileDownloadController.getImpl().getRunningCount(true);
    }

    public int getImmediateWaitingCount() {
        return FileDownloadController.getImpl().getWaitingCount(true);
    }

    public int getImmediateCapacity() {
        return FileDownloadController.getImpl().getImmMaxCapacity();
    }

    public int getNormalCapacity() {
        return FileDownloadController.getImpl().getMaxCapacity();
    }
}
