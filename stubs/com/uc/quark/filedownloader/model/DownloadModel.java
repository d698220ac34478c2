// Stand-in for the maker's file downloader (not taken from any registry): the stored record of one download.
package com.uc.quark.filedownloader.model;

public class DownloadModel {
    public int id;
    public String url;
    public String path;
    public long soFar;
    public long total;
    public byte status;
    public String etag;
}
