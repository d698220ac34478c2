package com.alrivik.feature.clouddrive.share;

/**
 * Holds a share's title and link URL.
 */
public class ShareLinkInfo {
    public String title;
    public String shareUrl;
}
