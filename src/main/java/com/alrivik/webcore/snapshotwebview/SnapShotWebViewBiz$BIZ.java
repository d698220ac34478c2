package com.alrivik.webcore.snapshotwebview;

/**
 * Allowed biz values; the constructor prefixes them with snapshot_webview_.
 */
public @interface SnapShotWebViewBiz$BIZ {
    String SHORTCUT_PAGE = "shortcut_page";
}
