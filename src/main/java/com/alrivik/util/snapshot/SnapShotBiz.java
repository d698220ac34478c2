package com.alrivik.util.snapshot;

/**
 * Groups the nested types that callers name as SnapShotBiz.*.
 */
public final class SnapShotBiz {

    /**
     * Annotation listing snapshot business tags as string constants.
     */
    public @interface BIZ {
        public static final String SNAPSHOT_WEBVIEW = "snapshot_webview";
    }
}
