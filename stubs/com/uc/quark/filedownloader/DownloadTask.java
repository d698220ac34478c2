// Stand-in for the maker's file downloader (not taken from any registry): what every download task exposes.
package com.uc.quark.filedownloader;

public abstract class DownloadTask {
    public abstract int getId();

    public abstract String getUrl();

    public abstract String getPath();

    public abstract long getSoFarBytes();

    public abstract long getTotalBytes();
}
