// Stand-in for the maker's file downloader (not taken from any registry): task management entry point; hands
// on to FileDownloadController.
package com.uc.quark.filedownloader;

import java.util.Collection;

public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public void cancelTasks(Collection<Integer> ids, boolean deleteFile) {
        FileDownloadController.getImpl().cancelTasks(ids, deleteFile);
    }
}
