package com.alrivik.util.snapshot;

/**
 * Annotation listing snapshot business tags as string constants.
 */
public @interface SnapShotBiz$BIZ {
    public static final String SNAPSHOT_WEBVIEW = "snapshot_webview";
}
