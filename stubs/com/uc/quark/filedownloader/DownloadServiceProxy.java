// Stand-in for the maker's file downloader (not taken from any registry): the capacity settings of the download
// service; downloads run in this process, so it hands on to FileDownloadController.
package com.uc.quark.filedownloader;

public class DownloadServiceProxy {
    private static final DownloadServiceProxy INSTANCE = new DownloadServiceProxy();

    public static DownloadServiceProxy getInstance() {
        return INSTANCE;
    }

    public int getMaxCapacity() {
        return FileDownloadController.getImpl().getMaxCapacity();
    }

    public void setMaxCapacity(int capacity) {
        FileDownloadController.getImpl().setMaxCapacity(capacity);
    }

    public void setImmMaxCapacity(int capacity) {
        FileDownloadController.getImpl().setImmMaxCapacity(capacity);
    }
}
