package com.alrivik.feature.study.shareexport;

/**
 * One image of an asset export: its remote url, its local path, its key (version or temporary
 * id), the result type it was tagged with ("format", "origin", "print" or null) and its file size.
 * url and path are filled in later once the image is resolved.
 */
public class ShareExportPayload {
    public String url;
    public String path;
    public String key;
    public String type;
    public int fileSize;

    public ShareExportPayload(String url, String path, String key) {
        this.url = url;
        this.path = path;
        this.key = key;
    }
}
