package com.alrivik.push;

import cms.PelreTo;

/**
 * Whether routed opens (OPEN_EXTERNAL_ROUTE) are dispatched synchronously on the calling thread
 * (CMS "cms_push_dispatch_sync", off by default) or posted.
 */
public final class PushDispatchConfig {
    private PushDispatchConfig() {
    }

    public static boolean isSync() {
        return PelreTo.getBoolean("cms_push_dispatch_sync", false);
    }
}
