/*
 * Network service backed by UNet, offering preconnection and resource prefetch for http(s) URLs.
 * prefetch builds an HttpRequest with HTTP caching on, the caller's headers, the user agent and
 * extra info. It turns prefetchType bits into options: bit value 1 enables deep prefetch, 4 skips
 * the deep prefetch response header check, and 2 waits for the engine init process. It then either
 * prefetches at once or hands the builder to a PrefetchRunnable.
 */
package com.uc.compass.cache;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.module.INetworkService;
import com.uc.webview.export.extension.U4Engine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UNetService implements INetworkService {

    @Override
    public String getName() {
        return "UNetService";
    }

    public static UNetService getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void addPreconnection(String url) {
        // Non-http(s) URLs are ignored.
        try (TraceEvent scoped = TraceEvent.scoped("UNetService.addPreconnection_" + url)) {
            if (HttpUtil.isHttpScheme(url)) {
                UnetManager.getInstance().addPreconnection(url, 1);
            }
        }
    }

    @Override
    public void prefetch(String url, String ua, Map<String, String> header) {
        // Short form: no extra info or allowed origins, no delay, and prefetchType 0, so none of
        // the bit options apply.
        prefetch(url, ua, header, null, null, false, 0);
    }

    @Override
    public void prefetch(String url, String ua, Map<String, String> header, Map<String, String> extra, List<String> allowOrigin, boolean delay, int prefetchType) {
        try (TraceEvent scoped = TraceEvent.scoped("UNetService.prefetchResource_" + url)) {
            if (!HttpUtil.isHttpScheme(url)) {
                return;
            }

            HttpRequestInfo.Builder builder = new HttpRequest.Builder()
                    .url(url)
                    .enableHttpCache(true);

            if (header != null && !header.isEmpty()) {
                // The headers are copied into a new HashMap before they go to the builder.
                HashMap<String, String> headerDump = new HashMap<>(header);
                builder.addHeaders(headerDump);
            }

            if (!TextUtils.isEmpty(ua)) {
                builder.addHeader("User-Agent", ua);
            }

            if (extra != null) {
                for (Map.Entry<String, String> item : extra.entrySet()) {
                    final String key = item.getKey();
                    final String value = item.getValue();

                    // Extra entries with an empty key or value are dropped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        builder.extraInfo(key, value);
                    }
                }
            }

            // Example: prefetchType 5 sets bits 1 and 4, so deep prefetch is on and its response
            // header check is skipped.
            final boolean deepPrefetch = (prefetchType & 1) != 0;
            if (deepPrefetch) {
                builder.enableDeepPrefetch(true);
            }

            final boolean deepCacheCheckDisable = (prefetchType & 4) != 0;
            if (deepCacheCheckDisable) {
                builder.skipDeepPrefetchResponseHeaderCheck(true);
            }

            builder.resourceType(11);

            // Without delay the request is built and prefetched right here, and bit 2 has no
            // effect.
            if (!delay) {
                HttpRequest request = builder.build();
                request.prefetch();
            } else {
                // bit 2: wait for the engine's init process before prefetching
                final boolean initProcess = (prefetchType & 2) != 0;
                final PrefetchRunnable runnable = new PrefetchRunnable(builder, initProcess, url);

                // With delay, bit 2 hands the runnable to U4Engine.addInitProcessCallback wrapped
                // in RunOnSuccessCallback. Without bit 2, it runs now on this thread.
                if (initProcess) {
                    U4Engine.addInitProcessCallback(new RunOnSuccessCallback(runnable));
                } else {
                    runnable.run();
                }
            }
        }
    }

    private static final class Holder {
        private static final UNetService INSTANCE = new UNetService();
    }
}
