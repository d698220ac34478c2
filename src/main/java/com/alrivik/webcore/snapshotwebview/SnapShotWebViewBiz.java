package com.alrivik.webcore.snapshotwebview;

/**
 * Groups the nested types that callers name as SnapShotWebViewBiz.*.
 */
public final class SnapShotWebViewBiz {

    /**
     * Allowed biz values; the constructor prefixes them with snapshot_webview_.
     */
    public @interface BIZ {
        String SHORTCUT_PAGE = "shortcut_page";
    }
}
