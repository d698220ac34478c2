package com.uc.compass.cache;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;

/**
 * The delayed path of UNetService's prefetch: builds the request from the prepared builder and
 * prefetches it, run either at once or once the web engine reports its init process done.
 */
public final class PrefetchRunnable implements Runnable {
    public final HttpRequestInfo.Builder builder;
    /** Whether the run waits for the engine's init process (prefetch type bit 2). */
    public final boolean initProcess;
    public final String url;

    public PrefetchRunnable(HttpRequestInfo.Builder builder, boolean initProcess, String url) {
        this.builder = builder;
        this.initProcess = initProcess;
        this.url = url;
    }

    @Override
    public final void run() {
        HttpRequest request = builder.build();
        request.prefetch();
    }
}
