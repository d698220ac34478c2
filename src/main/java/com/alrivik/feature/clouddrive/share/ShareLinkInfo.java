package com.alrivik.feature.clouddrive.share;

/**
 * Holds a share's title and link URL, and the cloud file (fid, name) the share is made for.
 */
public class ShareLinkInfo {
    public String title;
    public String shareUrl;
    public String fid;
    public String fileName;
}
